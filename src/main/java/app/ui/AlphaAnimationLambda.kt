/*
 * Holds one of two behaviours as a single function object, chosen by which secondary constructor
 * builds it. Kind 0 treats its argument as a GraphicsLayerScope and scales and fades it by a
 * State<Float>. Kind 1 treats its argument as a DrawScope and paints tint layers from a
 * ThemeState. The caller must pass the scope that matches the kind, or the cast fails with
 * ClassCastException.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope

class AlphaAnimationLambda private constructor(
    val kind: Int,
    val highlighted: Boolean,
    val amount: Float,
    val source: Any,
) : (Any) -> Unit {

    /**
     * With kind 0, amount is the scale reached when the source value is 1.
     */
    constructor(highlighted: Boolean, amount: Float, source: State<Float>) : this(0, highlighted, amount, source)

    constructor(highlighted: Boolean, source: ThemeState, amount: Float) : this(1, highlighted, amount, source)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                val layerScope = scope as GraphicsLayerScope
                val source = source as State<Float>
                val scale = if (highlighted) {
                    1.0F
                } else {
                    // Example: amount 0.9 with source value 1 gives range 0.1, so scale is 0.9;
                    // with source value 0, scale stays 1.
                    val range = 1.0F - amount
                    1.0F - source.value * range
                }
                layerScope.scaleX = scale
                // scaleX and scaleY always get the same scale.
                layerScope.scaleY = scale
                // Fades by up to 15%: a source value of 1 gives alpha 0.85.
                layerScope.alpha = 1.0F - source.value * 0.15F
            }
            else -> {
                val drawScope = scope as DrawScope
                val source = source as ThemeState
                if (highlighted) {
                    val surfaceMuted = ThemeAccess.current().surfaceMuted
                    drawScope.drawRect(surfaceMuted.copy(alpha = if (source.dark) 0.4F else 0.25F))
                }
                // Later rectangles paint over earlier ones, so this layer sits above the highlight
                // tint.
                val surfaceHigh = ThemeAccess.current().surfaceHigh
                drawScope.drawRect(surfaceHigh.copy(alpha = amount))
                if (source.showGradient) {
                    val shade = Color.Black.copy(alpha = 0.1F)
                    // Shades from 10% black at the top to transparent at the bottom.
                    drawScope.drawRect(Brush.verticalGradient(listOf(shade, Color.Transparent)))
                }
            }
        }
    }
}
