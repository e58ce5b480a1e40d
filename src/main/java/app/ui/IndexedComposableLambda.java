/*
 * Wraps one ActionComponentsKt.DsCard call with a saved modifier, content block and two flag
 * words, replayed on each invoke.
 */
package app.ui;

public final class IndexedComposableLambda implements m2.e_2 {
    public final int kind;
    public final Z.q_2 modifier;
    public final m2.e_2 content;
    public final int flagsA;
    public final int flagsB;

    public IndexedComposableLambda(Z.q_2 modifier, m2.e_2 content, int flagsA, int flagsB, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.content = content;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        N.m_2 composer = (N.m_2) object;
        ((Integer) object2).intValue();
        // Both branches make the identical call, so kind has no effect on the result. flagsA gets
        // bit 0 set and goes through W, while flagsB passes unchanged.
        switch (this.kind) {
            case 0: {
                int force = N.d_2.W(this.flagsA | 1);
                ActionComponentsKt.DsCard(this.modifier, this.content, composer, force, this.flagsB);
                return Z1.I_2.a;
            }
            default: {
                int force2 = N.d_2.W(this.flagsA | 1);
                ActionComponentsKt.DsCard(this.modifier, this.content, composer, force2, this.flagsB);
                return Z1.I_2.a;
            }
        }
    }
}
