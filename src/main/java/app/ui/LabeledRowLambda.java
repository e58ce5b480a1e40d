/*
 * Stores the label, modifier, description, two booleans, trailing block and two flag words of a
 * LabeledRow call. invoke repeats that call, ignoring the Integer after unboxing it.
 */
package app.ui;

public final class LabeledRowLambda implements m2.e_2 {
    public final int kind;
    public final String label;
    public final Z.q_2 modifier;
    public final String description;
    public final boolean highlighted;
    public final boolean enabled;
    public final V.b_2 trailing;
    public final int flagsA;
    public final int flagsB;

    public LabeledRowLambda(String label, Z.q_2 modifier, String description, boolean highlighted, boolean enabled, V.b_2 trailing, int flagsA, int flagsB, int kind) {
        this.kind = kind;
        this.label = label;
        this.modifier = modifier;
        this.description = description;
        this.highlighted = highlighted;
        this.enabled = enabled;
        this.trailing = trailing;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Both branches run the same LabeledRow call, so any kind value yields identical
        // behaviour. In each, flagsA with bit 0 set passes through W and flagsB goes unchanged;
        // for example, flagsA 4 reaches W as 5.
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) object;
                ((Integer) object2).intValue();
                int force = N.d_2.W(this.flagsA | 1);
                ActionComponentsKt.LabeledRow(this.label, this.modifier, this.description, this.highlighted, this.enabled, this.trailing, composer, force, this.flagsB);
                return Z1.I_2.a;
            }
            default: {
                N.m_2 composer = (N.m_2) object;
                ((Integer) object2).intValue();
                int force = N.d_2.W(this.flagsA | 1);
                ActionComponentsKt.LabeledRow(this.label, this.modifier, this.description, this.highlighted, this.enabled, this.trailing, composer, force, this.flagsB);
                return Z1.I_2.a;
            }
        }
    }
}
