package `fun`.harshit.studynews.ui

import android.view.HapticFeedbackConstants
import android.view.View

import app.ui.tokens

import kotlinx.coroutines.flow.FlowCollector

// Only fires at the moment the pull passes the trigger threshold.
internal class PullThresholdHaptic(
    private val view: View,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false value (pull dropping back below the threshold) never fires; the haptics setting
        // counts as on if reading it throws.
        if (value &&
            runCatching { tokens().settings.haptics }.getOrDefault(true)
        ) {
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
    }
}
