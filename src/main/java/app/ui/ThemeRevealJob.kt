/*
 * Brings two animatables to a target pair. The first call with a non-null pair snaps both and sets
 * visible. Later calls animate them: the first through revealEffect in a child coroutine, and the
 * second with the MotionDefaults soft spring.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Snaps both animatables to [state] the first time, then animates to it
 * once [visible] is set.
 */
suspend fun CoroutineScope.ThemeRevealJob(
    state: Pair<Float, Float>?,
    motionSpec: Animatable<Float, AnimationVector1D>,
    fadeSpec: Animatable<Float, AnimationVector1D>,
    visible: MutableState<Boolean>,
) {
    state?.let { staticData ->
        if (visible.value) {
            launch { revealEffect(motionSpec, staticData) }
            fadeSpec.animateTo(
                targetValue = staticData.second,
                animationSpec = MotionDefaults.softSpringSpec(),
            )
            return@ThemeRevealJob
        }
        motionSpec.snapTo(targetValue = staticData.first)
        fadeSpec.snapTo(targetValue = staticData.second)
        // Set only after both snaps, so the next call animates from these values.
        visible.value = true
    }
}
