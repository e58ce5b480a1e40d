/*
 * Replays an ActionComponentsKt.showText call with a saved label, modifier and long color value.
 */
package app.ui;

public final class StringParamComposableLambda implements m2.e_2 {
    public final String label;
    public final Z.q_2 modifier;
    public final long color;
    public final int flags;

    public StringParamComposableLambda(String label, Z.q_2 modifier, long color, int flags) {
        this.label = label;
        this.modifier = modifier;
        this.color = color;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        N.m_2 composer = (N.m_2) object;
        ((Integer) object2).intValue();
        // Bit 0 of the saved flags is set before W, and the Integer argument is unboxed and then
        // discarded.
        int force = N.d_2.W(this.flags | 1);
        ActionComponentsKt.showText(this.label, this.modifier, this.color, composer, force);
        return Z1.I_2.a;
    }
}
