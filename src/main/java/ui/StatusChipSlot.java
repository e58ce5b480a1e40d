/*
 * Holds the arguments for one SegmentedButton.StatusChip call and replays that call, every stored
 * field unchanged, each time invoke runs with a composer.
 */
package ui;

public final class StatusChipSlot implements m2.e_2 {

    public final String label;

    public final boolean selected;

    public final m2.a_2 onClick;

    public final Z.q_2 modifier;

    public final String status;

    public final g0.B_2 color;

    public final boolean enabled;

    public final String description;

    public final int changed;

    public StatusChipSlot(String label, boolean selected, m2.a_2 onClick, Z.q_2 modifier, String status, g0.B_2 color, boolean enabled, String description, int changed) {
        this.label = label;
        this.selected = selected;
        this.onClick = onClick;
        this.modifier = modifier;
        this.status = status;
        this.color = color;
        this.enabled = enabled;
        this.description = description;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.m_2 composer = (N.m_2) obj;
        // The low bit of changed is forced on before N.d_2.W, so 6 becomes 7 and 7 stays 7; the
        // second invoke argument is ignored.
        int updatedFlags = N.d_2.W(this.changed | 1);
        SegmentedButton.StatusChip(this.label, this.selected, this.onClick, this.modifier, this.status, this.color, this.enabled, this.description, composer, updatedFlags);
        return Z1.I_2.a;
    }
}
