/*
 * Applies an enabled flag and an optional label to the E0.A_2 receiver given to invoke, in one of
 * two ways fixed by mode.
 */
package ui;

public final class TagModeCallback implements m2.c_2 {
    public final int mode;

    public final boolean enabled;

    public final String label;

    /**
     * Mode comes last here though it is the first field; mode 0 and every value other than 1 run
     * identical branches.
     */
    public TagModeCallback(boolean enabled, String label, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.label = label;
    }

    @Override
    public final Object invoke(Object obj) {
        Z1.I_2 unit = Z1.I_2.a;
        String label = this.label;
        boolean enabled = this.enabled;
        E0.A_2 receiver = (E0.A_2) obj;
        switch (this.mode) {
            case 0:
                E0.y_2.g(receiver, enabled);
                if (label != null) {
                    E0.y_2.e(label, receiver);
                }
                return unit;
            case 1:
                // Mode 1 writes nothing unless enabled is true and label is non-null, and the
                // receiver must be an E0.n_2; other modes call E0.y_2.g even with a null label.
                if (enabled && label != null) {
                    s2.i_2[] delegatedProperties = E0.y_2.a;
                    E0.z_2 key = E0.w_2.D;
                    ((E0.n_2) receiver).c(key, label);
                }
                return unit;
            default:
                E0.y_2.g(receiver, enabled);
                if (label != null) {
                    E0.y_2.e(label, receiver);
                }
                return unit;
        }
    }
}
