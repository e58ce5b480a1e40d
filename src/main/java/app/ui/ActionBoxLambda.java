/*
 * Captures the arguments of one ToggleGroups.actionBox call so it can be replayed later as a
 * two-argument function taking an N.m_2 and an Integer.
 */
package app.ui;

public final class ActionBoxLambda implements m2.e_2 {
    public final Z.q_2 modifier;
    public final SelectionState primary;
    public final SelectionState secondary;
    public final boolean dismiss;
    public final V.b_2 content;
    public final int flags;

    public ActionBoxLambda(Z.q_2 modifier, SelectionState primary, SelectionState secondary, boolean dismiss, V.b_2 content, int flags) {
        this.modifier = modifier;
        this.primary = primary;
        this.secondary = secondary;
        this.dismiss = dismiss;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        N.m_2 composer = (N.m_2) object;
        ((Integer) object2).intValue();
        // The stored flags get bit 0 set before W. The Integer argument is only unboxed, so a null
        // or non-Integer second argument throws.
        int force = N.d_2.W(this.flags | 1);
        ToggleGroups.actionBox(this.modifier, this.primary, this.secondary, this.dismiss, this.content, composer, force);
        return Z1.I_2.a;
    }
}
