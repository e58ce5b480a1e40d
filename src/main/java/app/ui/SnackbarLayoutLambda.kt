/*
 * Draws one of two layouts chosen by caseIndex from untyped constructor values that are cast per
 * case. In case 0, content is an optional icon, data an optional prefix and secondaryData the
 * required message. Any other index treats content as a SwipeToDismissBoxState and data and
 * secondaryData as the slots for start-to-end and end-to-start swipes. It then draws only the slot
 * matching the current dismiss direction.
 */
package app.ui

import app.ui.IconPainter as AppIcon
import app.ui.SwipeAction as SnackbarSlot
import app.ui.ThemeUtils as FeatureAccess
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign

/**
 * Case 0: message row with an optional leading icon or prefix text.
 * Other cases: background shown behind a swipe-to-dismiss item.
 */
class SnackbarLayoutLambda(
    private val content: Any?,
    private val data: Any?,
    private val secondaryData: Any?,
    private val caseIndex: Int,
) {
    /**
     * Runs in the caller's RowScope, so in case 0 the icon or prefix and the message sit side by
     * side in that row.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        when (caseIndex) {
            0 -> {
                // A non-null value of another type throws ClassCastException here; null is allowed
                // for both icon and prefix.
                val icon = content as ImageVector?
                val prefix = data as String?
                if (icon != null) {
                    // The icon wins when both are given; the prefix is then not drawn.
                    AppIcon(icon, null, Modifier.padding(end = ThemeSpacing.small), size = Dimens.iconSize)
                } else if (prefix != null) {
                    Text(
                        prefix,
                        Modifier.padding(end = ThemeSpacing.small),
                        style = ThemeAccess.current.typography.caption
                    )
                }
                // Non-null cast: a null secondaryData throws in case 0.
                Text(
                    secondaryData as String,
                    textAlign = TextAlign.Center,
                    style = ThemeAccess.current.typography.body
                )
            }
            else -> {
                val swipeState = content as SwipeToDismissBoxState
                val direction = swipeState.dismissDirection
                // Any other direction, such as Settled, maps to null, so nothing is drawn behind
                // the item until a drag picks a direction.
                val slot = when (direction) {
                    SwipeToDismissBoxValue.StartToEnd -> data as SnackbarSlot?
                    SwipeToDismissBoxValue.EndToStart -> secondaryData as SnackbarSlot?
                    else -> null
                }
                if (slot != null) {
                    // active is true once the item has left Settled. Outside high contrast this
                    // raises the background alpha from 0.18 to 0.32.
                    val active = swipeState.currentValue != SwipeToDismissBoxValue.Settled
                    val hc = FeatureAccess.isHighContrast()
                    // In high contrast the slot colour is drawn fully opaque; otherwise it is
                    // translucent.
                    val bgColor = if (hc) slot.color else slot.color.copy(alpha = if (active) 0.32f else 0.18f)
                    // Outside high contrast the foreground is the slot colour moved 35% of the way
                    // toward the theme surface colour. In high contrast it comes from
                    // pickReadableColor on the slot colour.
                    val fgColor = if (hc) FeatureAccess.pickReadableColor(slot.color) else lerp(slot.color, ThemeAccess.current.surface, 0.35f)
                    // The background is rectangular in high contrast and uses the card shape
                    // otherwise.
                    val boxModifier = Modifier.fillMaxSize()
                        .background(bgColor, if (hc) RectangleShape else ThemeShapes.card)
                        .padding(horizontal = ThemeSpacing.large)
                    // Content is pinned to the edge the swipe uncovers: the start edge for
                    // StartToEnd and the end edge for EndToStart.
                    val boxAlignment = if (direction == SwipeToDismissBoxValue.StartToEnd) Alignment.CenterStart else Alignment.CenterEnd
                    Box(modifier = boxModifier, contentAlignment = boxAlignment) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(ThemeSpacing.small),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon and label share fgColor, so both follow the same contrast
                            // choice.
                            AppIcon(slot.icon, null, tint = fgColor)
                            Text(
                                text = slot.label,
                                color = fgColor,
                                style = ThemeAccess.current.typography.label
                            )
                        }
                    }
                }
            }
        }
    }
}
