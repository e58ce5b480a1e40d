/*
 * Reloads the news, keeps the refresh indicator up for at least one second, then clears it and
 * shows the loader's error in a snackbar or plays a confirm haptic.
 */
package `fun`.harshit.studynews.ui

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

import app.ui.SnackHost
import app.ui.tokens

import kotlinx.coroutines.delay

internal suspend fun refreshNews(
    loader: NewsLoader,
    snack: SnackHost,
    view: View,
    setRefreshing: (Boolean) -> Unit,
) {
    val start = System.currentTimeMillis()
    // A thrown exception is discarded here; only loader.error decides the outcome below.
    runCatching { loader.run(true) }
    val elapsed = System.currentTimeMillis() - start
    // A 300 ms load waits 700 ms more; a 1500 ms load waits 0.
    val remaining = (1_000 - elapsed).coerceAtLeast(0L)
    delay(remaining)

    setRefreshing(false)

    val error = loader.error
    if (error != null) {
        snack.show("Couldn't refresh: $error", null, null)
    } else if (
        runCatching { tokens().settings.haptics }.getOrDefault(true)
    ) {
        val type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                HapticFeedbackConstants.CONFIRM
            } else {
                HapticFeedbackConstants.CONTEXT_CLICK
            }
        view.performHapticFeedback(type)
    }

}
