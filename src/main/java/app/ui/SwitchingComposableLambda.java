/*
 * Dispatches on kind to one of five composable calls: Containers.plain (0),
 * DsComponents.ContentCard (1), ActionComponentsKt.StatusRow (2), Wrapper (3) or ThemeProvider
 * (any other). The two untyped fields are cast to whatever the chosen call needs, so they must
 * match the kind passed in, or a ClassCastException follows.
 */
package app.ui;

public final class SwitchingComposableLambda implements m2.e_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int flags;

    public SwitchingComposableLambda(int flags, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * This constructor always gives kind 3. It stores the content in second and the modifier in
     * first, which is the order case 3 reads them back in.
     */
    public SwitchingComposableLambda(J.x0_2 content, Z.q_2 modifier, int flags) {
        this.kind = 3;
        this.second = content;
        this.first = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        N.m_2 composer = (N.m_2) object;
        Integer changed = (Integer) object2;
        switch (this.kind) {
            case 0: {
                // Every branch unboxes the Integer, so a null throws, and hands W the flags with
                // bit 0 set.
                changed.intValue();
                int force = N.d_2.W(this.flags | 1);
                Containers.plain((Z.q_2) this.first, (V.b_2) this.second, composer, force);
                return Z1.I_2.a;
            }
            case 1: {
                changed.intValue();
                int force2 = N.d_2.W(this.flags | 1);
                DsComponents.ContentCard((Z.q_2) this.first, (m2.e_2) this.second, composer, force2);
                return Z1.I_2.a;
            }
            case 2: {
                changed.intValue();
                int force3 = N.d_2.W(this.flags | 1);
                ActionComponentsKt.StatusRow((Z.q_2) this.first, (String) this.second, composer, force3);
                return Z1.I_2.a;
            }
            case 3: {
                changed.intValue();
                int force4 = N.d_2.W(this.flags | 1);
                ActionComponentsKt.Wrapper((J.x0_2) this.second, (Z.q_2) this.first, composer, force4);
                return Z1.I_2.a;
            }
            default: {
                changed.intValue();
                int force5 = N.d_2.W(this.flags | 1);
                ActionComponentsKt.ThemeProvider((L0.l_2) this.first, (m2.e_2) this.second, composer, force5);
                return Z1.I_2.a;
            }
        }
    }
}
