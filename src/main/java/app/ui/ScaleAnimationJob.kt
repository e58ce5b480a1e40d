package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Animates [state] to [targetScale] with the default spring.
 */
suspend fun ScaleAnimationJob(
    state: Animatable<Float, AnimationVector1D>,
    targetScale: Float,
) {
    // Suspends until the spring settles. The spring is chosen again on each call from the current
    // motion style.
    state.animateTo(
        targetValue = targetScale,
        animationSpec = MotionSpecs.defaultSpringSpec(),
    )
}
