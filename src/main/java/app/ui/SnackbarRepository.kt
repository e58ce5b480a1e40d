package app.ui

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shows short messages, optionally with an action. */
interface Messenger {
    fun showMessageWithUndo(message: String, action: () -> Unit)

    fun showMessageWithAction(message: String, actionText: String?, clickAction: (() -> Unit)?)

    /** Returns at once. An action given without a label is offered as "Undo". */
    fun show(message: String, actionLabel: String? = null, onAction: (() -> Unit)? = null) {
        if (actionLabel == null && onAction != null) {
            showMessageWithUndo(message, onAction)
        } else {
            showMessageWithAction(message, actionLabel, onAction)
        }
    }
}

typealias SnackHost = Messenger
typealias SnackState = Messenger

/** The app's snackbar: messages go to [hostState], shown from [scope] one after another. */
class SnackbarRepository(val hostState: SnackbarHostState, private val scope: CoroutineScope) : Messenger {
    override fun showMessageWithUndo(message: String, action: () -> Unit) =
        showMessageWithAction(message, "Undo", action)

    override fun showMessageWithAction(message: String, actionText: String?, clickAction: (() -> Unit)?) {
        scope.launch { ShowSnackbarWithTimeout(actionText, this@SnackbarRepository, message, clickAction).showSnackbarWithTimeout() }
    }
}

/** The messenger in use: the app root's snackbar, or a toast outside it. */
val LocalToaster: ProvidableCompositionLocal<Messenger> = staticCompositionLocalOf { Toaster.INSTANCE }
val LocalSnackbar get() = LocalToaster
val LocalSnack get() = LocalToaster
val SnackLocal get() = LocalToaster

/** The snackbar host, drawing each message as a banner. */
@Composable
fun AppSnackbarHost(state: SnackbarHostState, modifier: Modifier = Modifier) {
    SnackbarHost(state, modifier) { DsComponents.DismissibleBanner(it) }
}
