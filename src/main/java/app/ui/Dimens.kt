package app.ui

import androidx.compose.ui.unit.dp

/**
 * Border widths. themedBorder draws its outline with borderWidth.
 */
object Dimens {
    val borderWidth = 1.dp
    val borderWidthLarge = 2.dp
    /** The bar beside a block quote. */
    val quoteBar = 3.dp
    val minTouchTarget get() = MinTouchTarget
    val iconSize get() = IconSize
}
