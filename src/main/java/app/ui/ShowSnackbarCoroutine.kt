package app.ui

import androidx.compose.material3.SnackbarResult

/** Shows a snackbar with an action and returns how it was closed. */
class ShowSnackbarCoroutine(
    private val repository: SnackbarRepository,
    private val message: String,
    private val actionLabel: String
) {
    suspend fun showSnackbar(): SnackbarResult =
        repository.hostState.showSnackbar(
            message = message,
            actionLabel = actionLabel,
            withDismissAction = false
        )
}
