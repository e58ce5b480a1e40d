package app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Dp

// Modifier factory with two kinds. Kind 0 (pressFeedback) draws a pressed highlight from an
// interaction state. The other kind (glass) builds the button surface for the solid or bordered
// theme style. enabled strengthens both.

fun Modifier.pressFeedback(state: MutableInteractionSource, enabled: Boolean): Modifier = composed {
    val pressedAlpha = 0.7F
    // 1 when enabled. It is added to the depth and raises the surface alpha below.
    val highlighted = if (enabled) 1 else 0
    val pressed = state.collectIsPressedAsState()
    val primary = ThemeAccess.current().primary
    // The alpha is 0.7 only while pressed and highlighted, otherwise 0, so nothing
    // shows at rest.
    val color = primary.copy(alpha = if (!pressed.value || highlighted == 0) 0.0F else pressedAlpha)
    // Pressing animates with quickTweenSpec and releasing with releaseTweenSpec.
    val spec = if (pressed.value) MotionDefaults.quickTweenSpec<Color>() else MotionDefaults.shortTweenSpec()
    val highlightColor = animateColorAsState(color, spec, label = "ds-cl-hi")
    this.drawBehind { drawRect(highlightColor.value) }
}

/** A surface of the theme's style in [shape]; [raised] lifts it one level. */
fun Modifier.glass(shape: Shape, raised: Boolean): Modifier = composed {
    val highlighted = if (raised) 1 else 0
    val solid = ThemeAccess.current().extras.material == "solid"
    if (solid) {
        // Depth is the local MotionDefaults.depth plus 1 when enabled, capped at 2. For
        // example, depth 2 with enabled gives 3, capped to 2.
        val depth = (MotionDefaults.depth.current + highlighted).coerceAtMost(2)
        val dark = ThemeAccess.current().dark
        // Fill by level: at 0, surfaceHigh. At 1, primary in dark themes and
        // surfaceHigh in light. At 2, a blend of primary and tint at 0.065 in dark,
        // surfaceMuted in light.
        val fill = when (depth.coerceIn(0, 2)) {
            0 -> ThemeAccess.current().surfaceHigh
            1 -> if (dark) ThemeAccess.current().primary else ThemeAccess.current().surfaceHigh
            else -> if (dark) lerp(ThemeAccess.current().primary, ThemeAccess.current().tint, 0.065F) else ThemeAccess.current().surfaceMuted
        }
        // Border by level: at 0, surfaceMuted. At 1, surfaceHigh in dark and
        // surfaceMuted in light. At 2, primary in dark and surfaceHigh in light.
        val border = when (depth.coerceIn(0, 2)) {
            0 -> ThemeAccess.current().surfaceMuted
            1 -> if (dark) ThemeAccess.current().surfaceHigh else ThemeAccess.current().surfaceMuted
            else -> if (dark) ThemeAccess.current().primary else ThemeAccess.current().surfaceHigh
        }
        // A fill that matches its surroundings gets a hairline outline
        val outlineModifier = if (fill == border) {
            Modifier.border(Dp.Hairline, ThemeAccess.current().outline, shape)
        } else {
            Modifier
        }
        this.clip(shape).background(fill, RectangleShape).then(outlineModifier)
    } else {
        val theme = ThemeAccess.current()
        // Enabled raises the surface alpha to at least 0.85. For example, a theme
        // value of 0.6 becomes 0.85, while 0.9 stays 0.9.
        val alpha = if (highlighted != 0) maxOf(theme.surfaceAlpha, 0.85F) else theme.surfaceAlpha
        val accent = ThemeAccess.current().accent
        val outline = ThemeAccess.current().outline
        // borderStyle 1 uses accent at 0.7 throughout. Style 2 uses a flat outline.
        // Style 3 uses black at 0.28, 0.06, then 0.14. Any other value goes accent
        // 0.5, outline, then accent 0.14.
        val brush = when (theme.borderStyle) {
            1 -> Brush.linearGradient(listOf(accent.copy(alpha = 0.7F), accent.copy(alpha = 0.7F)))
            2 -> Brush.linearGradient(listOf(outline, outline))
            3 -> Brush.linearGradient(listOf(Color.Black.copy(alpha = 0.28F), Color.Black.copy(alpha = 0.06F), Color.Black.copy(alpha = 0.14F)))
            else -> Brush.linearGradient(listOf(accent.copy(alpha = 0.5F), outline, accent.copy(alpha = 0.14F)))
        }
        // The shadow is added to the modifier before the clip and the surface draw.
        // The lambda is keyed on the literal false, theme and alpha. Because
        // highlighted is passed as false, its muted overlay never draws from here.
        val drawLambda = remember(theme, alpha) { AlphaAnimationLambda(false, theme, alpha) }
        // The border is appended after the surface draw, at Dimens.borderWidth.
        this.shapeEffect(shape).clip(shape).drawBehind(drawLambda).border(Dimens.borderWidth, brush, shape)
    }
}

/** A hairline outline of [shape] in the theme's outline colour (tables, framed blocks). */
fun Modifier.themedBorder(shape: Shape): Modifier = border(Dimens.borderWidth, ThemeAccess.current().outline, shape)
