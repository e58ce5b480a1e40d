package app.ui

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue

/**
 * Plays one haptic if the swipe state's target is not Settled. It never suspends.
 */
suspend fun swipeThresholdHaptic(state: SwipeToDismissBoxState, view: View) {
    // When the state is Settled, nothing happens.
    if (state.targetValue != SwipeToDismissBoxValue.Settled) {
        val highContrast = ThemeUtils.isHighContrast()
        // A failed settings read counts as true, so haptics stay on.
        val haptics = runCatching { ThemeAccess.ds().settings.haptics }.getOrDefault(true)
        // High contrast uses GESTURE_THRESHOLD_ACTIVATE on API 34 and above and CLOCK_TICK below it.
        // The other path always uses CLOCK_TICK.
        if (highContrast) {
            if (haptics) {
                view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 34) HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE else HapticFeedbackConstants.CLOCK_TICK)
            }
        } else {
            if (haptics) {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
        }
    }
}
