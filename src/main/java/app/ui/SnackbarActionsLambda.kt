/*
 * Builds a horizontal action row from constructor flags: caller-supplied leading content, a
 * Show/Hide text toggle that flips the caller-owned visibleState, and a Clear button that calls
 * onClear with an empty string. Because the caller owns visibleState, this label and any other
 * reader of that state recompose together.
 */
package app.ui

import app.ui.DsIcons as AppIcons
import app.ui.tappable as appClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Action row: optional leading content, optional Show/Hide toggle and optional Clear action */
class SnackbarActionsLambda(
    private val leadingContent: (@Composable () -> Unit)?,
    private val showAction: Boolean,
    private val showClear: Boolean,
    private val onClear: (String) -> Unit,
    private val visibleState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            leadingContent?.invoke()
            // Show/hide detail toggle
            if (showAction) {
                // With no keys, remember keeps one lambda for the life of this composition,
                // capturing the visibleState passed on first composition. It reads and writes the
                // value only at tap time, so each tap inverts the current value.
                val onToggle = remember {
                    { visibleState.value = !visibleState.value }
                }
                // heightIn keeps the tap area at least Dimens.minTouchTarget tall even when the
                // text is shorter.
                Box(
                    Modifier.heightIn(min = Dimens.minTouchTarget)
                        .appClickable(onToggle, shape = ThemeShapes.button)
                        .padding(horizontal = ThemeSpacing.medium),
                    contentAlignment = Alignment.Center
                ) {
                    // The label names what a tap will do: Hide while visibleState is true, Show
                    // while it is false.
                    Text(
                        if (visibleState.value) "Hide" else "Show",
                        color = ThemeAccess.current.actionColor,
                        style = ThemeAccess.current.typography.label
                    )
                }
            }
            // Clear button
            if (showClear) {
                // Keyed on onClear, so passing a new callback yields a new click lambda. Every tap
                // hands onClear the same empty string.
                val onClick = remember(onClear) { { onClear("") } }
                AppTextButton(
                    onClick,
                    "Clear",
                    color = ThemeAccess.current.errorColor,
                    icon = AppIcons.clear
                )
            }
        }
    }
}
