package app.ui

import androidx.compose.material3.SnackbarResult
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shows a snackbar in one line. Without [label] the snackbar is shown plainly;
 * otherwise [label] is its action, the wait is limited to five seconds and
 * [onAction] is called if the user tapped the action.
 */
class ShowSnackbarWithTimeout(
    private val label: String?,
    private val repository: SnackbarRepository,
    private val message: String,
    private val onAction: (() -> Unit)?
) {
    suspend fun showSnackbarWithTimeout() {
        val state = repository
        if (label == null) {
            state.hostState.showSnackbar(message = message, actionLabel = null, withDismissAction = false)
            return
        }
        // A snackbar with an action stays until dismissed. The five seconds include any wait
        // behind queued snackbars. On timeout the call is cancelled and result is null.
        val result = withTimeoutOrNull(5000L) {
            ShowSnackbarCoroutine(state, message, label).showSnackbar()
        }
        // A timeout or plain dismissal skips onAction.
        if (result == SnackbarResult.ActionPerformed) onAction?.invoke()
    }
}
