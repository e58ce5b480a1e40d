/*
 * Moves two animatables to a target pair, with the first target lowered by the current
 * delayProvider value. The first call with a non-null pair snaps both and sets visible; later
 * calls animate both at once.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Like [ThemeRevealJob], but the first value is offset by the current
 * value of [delayProvider].
 */
suspend fun CoroutineScope.ScaleDeltaJob(
    state: Pair<Float, Float>?,
    motionSpec: Animatable<Float, AnimationVector1D>,
    fadeSpec: Animatable<Float, AnimationVector1D>,
    delayProvider: FloatState,
    visible: MutableState<Boolean>,
) {
    // A null pair does nothing and leaves visible unchanged. With pair (1.2, 0.8) and a
    // delayProvider value of 0.2, the first animatable targets 1.0 and the second 0.8.
    state?.let { staticData ->
        val target = staticData.first - delayProvider.floatValue
        if (visible.value) {
            // Launched so both animations run together; this call suspends until the second one
            // ends.
            launch { ScaleAnimationJob(motionSpec, target) }
            fadeSpec.animateTo(staticData.second, MotionSpecs.defaultSpringSpec())
            return@ScaleDeltaJob
        }
        motionSpec.snapTo(targetValue = target)
        fadeSpec.snapTo(targetValue = staticData.second)
        visible.value = true
    }
}
