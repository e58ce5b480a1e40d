package app.ui

import androidx.compose.material3.SnackbarResult

/** Shows a snackbar with an action and returns how it was closed. */
class ShowSnackbarCoroutine(
    private val repository: SnackbarRepository,
    private val label: String,
    private val message: String
) {
    /**
     * The label property becomes the snackbar text and message becomes its action label.
     */
    suspend fun showSnackbar(): SnackbarResult =
        repository.hostState.showSnackbar(
            message = label,
            actionLabel = message,
            withDismissAction = false
        )
}
