package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Animates [state] back to 1 with the default spring when it is below 1.
 */
suspend fun ScaleResetJob(state: Animatable<Float, AnimationVector1D>) {
    // Values at or above 1 are left as they are, so a scale above 1 is not brought back down.
    if (state.value < 1f) {
        state.animateTo(targetValue = 1f, animationSpec = MotionSpecs.defaultSpringSpec())
    }
}
