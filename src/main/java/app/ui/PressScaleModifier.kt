package app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * Composed modifier that scales on press. Its target comes from the state read from source and is
 * animated with bouncySpringSpec.
 */
fun Modifier.bounceScale(source: MutableInteractionSource, enabled: Boolean, pressedScale: Float): Modifier = composed {
    // Target is 1 only while the source value is true and enabled is set. A disabled modifier
    // always targets 0.
    val target = if (source.collectIsPressedAsState().value && enabled) 1.0F else 0.0F
    // bouncySpringSpec yields snap() when animation is disabled.
    val scale = animateFloatAsState(target, MotionDefaults.bouncySpringSpec(), label = "ds-cl-press")
    val skipAnimation = MotionSpecs.shouldSkipAnimation()
    // The layer lambda is rebuilt if the skip flag, pressedScale or scale changes.
    val layerBlock = remember(skipAnimation, pressedScale, scale) { AlphaAnimationLambda(skipAnimation, pressedScale, scale) }
    this.graphicsLayer(layerBlock)
}

/**
 * Press, click and long-press behaviour with the press scale (see ThemeUtils.pressableModifier).
 * onLongClick adds the long press and its accessibility action.
 */
@Composable
fun Modifier.pressable(
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit,
    enabled: Boolean = true,
    shape: Shape = ControlShape,
    role: Role? = null,
    onClickLabel: String? = null,
    pressedScale: Float = 0.98f,
    onLongClick: (() -> Unit)? = null,
    onLongClickLabel: String? = null,
): Modifier = ThemeUtils.pressableModifier(
    this, interactionSource ?: remember { MutableInteractionSource() }, onClick, enabled, shape, role,
    onClickLabel, pressedScale, onLongClick, onLongClickLabel,
)

/** A tap target that dims while pressed but keeps its size. */
@Composable
fun Modifier.tappable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    shape: Shape = ControlShape,
    role: Role? = null,
): Modifier = pressable(onClick = onClick, enabled = enabled, shape = shape, role = role, pressedScale = 1f)

/** The theme's drop shadow under a shape, when the theme has one; set before the clip. */
fun Modifier.shapeEffect(shape: Shape): Modifier =
    if (ThemeAccess.current().shadow) {
        shadow(2.dp, shape, false, Color(0x331B1A17), Color(0x331B1A17))
    } else {
        this
    }
