package app.ui

import android.os.Build
import android.view.View
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue

/**
 * Plays one haptic if the controller's target is not Settled. It never suspends.
 */
suspend fun SettledHapticCoroutine(controller: SwipeToDismissBoxState, view: View) {
    // When the state is Settled, nothing happens.
    if (controller.targetValue != SwipeToDismissBoxValue.Settled) {
        val highContrast = ThemeUtils.isHighContrast()
        val fallbackFeedback = 4
        // A failed settings read counts as true, so haptics stay on.
        val haptics = runCatching { ThemeAccess.ds().settings.haptics }.getOrDefault(true)
        // High contrast uses a separate constant on API 34 and above and 4 below it. The other
        // path always uses 4.
        if (highContrast) {
            if (haptics) {
                view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 34) 23 else fallbackFeedback)
            }
        } else {
            if (haptics) {
                view.performHapticFeedback(4)
            }
        }
    }
}
