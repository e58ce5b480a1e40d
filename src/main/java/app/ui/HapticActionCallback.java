package app.ui;

import android.os.Build;
import android.view.View;

/**
 * Maps a J.R0_2 value to an action. Ordinal 0 acts on primaryState and 1 on secondaryState. Any
 * other ordinal does nothing and returns false.
 */
public final class HapticActionCallback implements m2.c_2 {
    public final View view;
    public final Announcer announcer;
    public final boolean dismiss;
    public final N.i0_2 primaryState;
    public final N.i0_2 secondaryState;

    public HapticActionCallback(View view, Announcer announcer, boolean dismiss, N.i0_2 primaryState, N.i0_2 secondaryState) {
        this.view = view;
        this.announcer = announcer;
        this.dismiss = dismiss;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override
    public final Object invoke(Object object) {
        int ordinal = ((J.R0_2) object).ordinal();
        boolean handled = true;
        SelectionState target;
        if (ordinal != 0) {
            if (ordinal != 1) {
                target = null;
            } else {
                // Both states are read at call time, so the latest SelectionState is used rather
                // than one from construction.
                target = (SelectionState) this.secondaryState.getValue();
            }
        } else {
            target = (SelectionState) this.primaryState.getValue();
        }
        if (target != null) {
            Object hapticsSetting;
            try {
                hapticsSetting = ThemeAccess.ds().settings.value;
            } catch (Throwable e) {
                hapticsSetting = Z1.p_2.B(e);
            }
            // Haptics stay on when the setting could not be read
            Boolean fallback = Boolean.TRUE;
            if ((Boolean) (hapticsSetting instanceof Z1.n_2 ? fallback : hapticsSetting)) {
                // API 30 and above get a different feedback constant.
                int feedback = Build.VERSION.SDK_INT >= 30 ? 16 : 6;
                this.view.performHapticFeedback(feedback);
            }
            // onClick runs after the haptic and before any announcement.
            target.onClick.invoke();
            String label = target.label;
            Announcer announcer = this.announcer;
            m2.a_2 action;
            // A label with an action is announced with that action. A label alone is announced
            // plainly. Without a label nothing is announced.
            if (label != null && (action = target.action) != null) {
                announcer.announceWithAction(label, action);
            } else if (label != null) {
                announcer.announce(label, null, null);
            }
            // With dismiss set the result is false even after handling. Otherwise it is true.
            if (this.dismiss) {
                handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
