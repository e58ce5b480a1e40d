/*
 * Replays either Containers.bordered (kind 0) or Decorations.decorated (any other kind) with a
 * saved modifier, float and content block.
 */
package app.ui;

public final class DispatchingComposableLambda implements m2.e_2 {
    public final int kind;
    public final Z.q_2 modifier;
    public final float amount;
    public final m2.e_2 content;
    public final int flags;

    public DispatchingComposableLambda(Z.q_2 modifier, float amount, m2.e_2 content, int flags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.amount = amount;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        N.m_2 composer = (N.m_2) object;
        ((Integer) object2).intValue();
        switch (this.kind) {
            case 0: {
                int force = N.d_2.W(this.flags | 1);
                // content is declared m2.e_2, but this branch casts it to V.b_2, so objects built
                // with kind 0 must hold a V.b_2 or a ClassCastException follows.
                Containers.bordered(this.modifier, this.amount, (V.b_2) this.content, composer, force);
                return Z1.I_2.a;
            }
            default: {
                int force2 = N.d_2.W(this.flags | 1);
                Decorations.decorated(this.modifier, this.amount, this.content, composer, force2);
                return Z1.I_2.a;
            }
        }
    }
}
