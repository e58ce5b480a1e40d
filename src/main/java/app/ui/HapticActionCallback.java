/*
 * Runs the SwipeAction chosen by a swipe value: optional haptic feedback, then its onClick, then a
 * message through the Messenger. It returns true only when a SwipeAction was found and dismiss is
 * false.
 */
package app.ui;

import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;
import androidx.compose.material3.SwipeToDismissBoxValue;
import androidx.compose.runtime.State;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Maps a SwipeToDismissBoxValue to an action. Ordinal 0 acts on primaryState and 1 on secondaryState. Any
 * other ordinal does nothing and returns false.
 */
public final class HapticActionCallback implements Function1<SwipeToDismissBoxValue, Boolean> {
    public final View view;
    public final Messenger announcer;
    /**
     * When true, invoke still performs the action but returns false.
     */
    public final boolean dismiss;
    public final State<SwipeAction> primaryState;
    public final State<SwipeAction> secondaryState;

    public HapticActionCallback(View view, Messenger announcer, boolean dismiss, State<SwipeAction> primaryState, State<SwipeAction> secondaryState) {
        this.view = view;
        this.announcer = announcer;
        this.dismiss = dismiss;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override
    public final Boolean invoke(SwipeToDismissBoxValue value) {
        int ordinal = value.ordinal();
        boolean handled = true;
        SwipeAction target;
        if (ordinal != 0) {
            if (ordinal != 1) {
                target = null;
            } else {
                // Both states are read at call time, so the latest SwipeAction is used rather
                // than one from construction.
                target = this.secondaryState.getValue();
            }
        } else {
            target = this.primaryState.getValue();
        }
        // A null target, from an unmapped ordinal or a state holding null, skips haptics, onClick
        // and messages, and the method returns false.
        if (target != null) {
            Object hapticsSetting;
            try {
                hapticsSetting = ThemeAccess.ds().getSettings().getHaptics();
            } catch (Throwable e) {
                hapticsSetting = ResultKt.createFailure(e);
            }
            // Haptics stay on when the setting could not be read
            Boolean fallback = Boolean.TRUE;
            if ((Boolean) (hapticsSetting instanceof Result.Failure ? fallback : hapticsSetting)) {
                // CONFIRM exists only from API 30.
                int feedback = Build.VERSION.SDK_INT >= 30 ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.CONTEXT_CLICK;
                this.view.performHapticFeedback(feedback);
            }
            // onClick runs before any message, whether or not haptics fired.
            target.onClick.invoke();
            String label = target.label;
            Messenger announcer = this.announcer;
            Function0<Unit> action;
            // A label and an action together give an undo message, and a label alone gives a plain
            // message with null action arguments. With no label nothing is shown, even if an
            // action is set.
            if (label != null && (action = target.action) != null) {
                announcer.showMessageWithUndo(label, action);
            } else if (label != null) {
                announcer.showMessageWithAction(label, null, null);
            }
            // Example: ordinal 0, with primaryState holding an action and dismiss false, returns
            // true. The same with dismiss true returns false.
            if (this.dismiss) {
                handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
