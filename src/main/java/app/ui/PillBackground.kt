package app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Draws a tag's pill background. */
class PillBackground(val color: Color) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The drawn colour is derived from the stored colour with the factor 0.22. The stored
        // field itself is never changed.
        val color = this.color.copy(alpha = 0.22f)
        // Corner radius of half the smaller side gives a fully rounded shape
        val radius = drawScope.size.minDimension / 2.0f
        drawScope.drawRoundRect(color, cornerRadius = CornerRadius(radius, radius))
    }
}
