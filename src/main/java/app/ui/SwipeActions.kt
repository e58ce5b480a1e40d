package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import kotlinx.coroutines.launch

/**
 * One swipe of a row: the label, icon and colour shown behind it, and what it does. The label is
 * announced once the swipe lands; with [action] it is offered to take the swipe back ("Undo").
 */
class SwipeAction(
    @JvmField val label: String,
    val icon: ImageVector,
    val color: Color,
    @JvmField val action: (() -> Unit)? = null,
    @JvmField val onClick: () -> Unit,
)

/**
 * A row that runs [start] when swiped towards the end and [end] when swiped towards the start.
 * With [dismiss] the swipe is dismissed after its action and the row springs back; without it the
 * row stays swiped away.
 */
@Composable
fun SwipeActions(
    modifier: Modifier = Modifier,
    start: SwipeAction?,
    end: SwipeAction?,
    dismiss: Boolean,
    content: @Composable RowScope.() -> Unit,
) {
    val view = LocalView.current
    val messenger = LocalToaster.current
    // The latest actions are read when a swipe lands, so a recomposed row acts on its own item.
    val startState = rememberUpdatedState(start)
    val endState = rememberUpdatedState(end)
    val state = rememberSwipeToDismissBoxState()
    val scope = rememberCoroutineScope()
    // Once a swipe lands, the callback acts; when it does not confirm the dismissal the row springs back.
    val onSwiped = remember(view, messenger, dismiss) { HapticActionCallback(view, messenger, dismiss, startState, endState) }
    LaunchedEffect(state.targetValue) { swipeThresholdHaptic(state, view) }
    SwipeToDismissBox(
        state,
        backgroundContent = { SnackbarLayoutLambda(state, start, end, 1)(this) },
        modifier = modifier,
        enableDismissFromStartToEnd = start != null,
        enableDismissFromEndToStart = end != null,
        onDismiss = { if (!onSwiped(it)) scope.launch { state.reset() } },
        content = content,
    )
}
