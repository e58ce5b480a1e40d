/*
 * Holds the six arguments of a Containers.toggled call and re-issues that call whenever invoke
 * receives an N.m_2.
 */
package app.ui;

public final class BoundComposableInvoker implements m2.e_2 {
    public final boolean selected;
    public final V.b_2 whenTrue;
    public final V.b_2 whenFalse;
    public final Z.q_2 modifier;
    public final float amount;
    public final int flags;

    public BoundComposableInvoker(boolean selected, V.b_2 whenTrue, V.b_2 whenFalse, Z.q_2 modifier, float amount, int flags) {
        this.selected = selected;
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
        this.modifier = modifier;
        this.amount = amount;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        N.m_2 composer = (N.m_2) object;
        ((Integer) object2).intValue();
        // The incoming Integer is unboxed and dropped. What reaches toggled is the saved flags
        // with bit 0 set, passed through W; for example, flags 6 becomes 7 before W.
        int force = N.d_2.W(this.flags | 1);
        Containers.toggled(this.selected, this.whenTrue, this.whenFalse, this.modifier, this.amount, composer, force);
        return Z1.I_2.a;
    }
}
