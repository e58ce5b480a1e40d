/*
 * Keeps the seven inputs of a ToggleGroups.toggleGroup call, including a raw item list and two
 * m2.c_2 callbacks, and replays the call when invoked with an N.m_2.
 */
package app.ui;

import java.util.List;

public final class SevenArgComposableLambda implements m2.e_2 {
    public final String label;
    public final Object selected;
    public final List items;
    public final m2.c_2 onSelect;
    public final Z.q_2 modifier;
    public final m2.c_2 onLongPress;
    public final int flags;

    public SevenArgComposableLambda(String label, Object selected, List items, m2.c_2 onSelect, Z.q_2 modifier, m2.c_2 onLongPress, int flags) {
        this.label = label;
        this.selected = selected;
        this.items = items;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.onLongPress = onLongPress;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        N.m_2 composer = (N.m_2) object;
        ((Integer) object2).intValue();
        // The second invoke argument must be a non-null Integer, though only the saved flags with
        // bit 0 set, run through W, reach toggleGroup.
        int force = N.d_2.W(this.flags | 1);
        ToggleGroups.toggleGroup(this.label, this.selected, this.items, this.onSelect, this.modifier, this.onLongPress, composer, force);
        return Z1.I_2.a;
    }
}
