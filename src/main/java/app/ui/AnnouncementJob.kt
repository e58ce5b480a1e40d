package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.delay

/**
 * Animates [state] to 1 after an optional delay, then adds a non-empty
 * [announcement] to the pending set.
 */
suspend fun AnnouncementJob(
    instant: Boolean,
    delayMillis: Long,
    state: Animatable<Float, AnimationVector1D>,
    clarity: Boolean,
    announcement: String,
) {
    // An instant call skips both the animation and the announcement.
    if (instant) return

    // A zero or negative delay starts the animation at once.
    if (delayMillis > 0) {
        delay(timeMillis = delayMillis)
    }
    val spec = if (clarity) {
        MotionSpecs.clarityFadeSpec()
    } else {
        MotionSpecs.defaultSpringSpec()
    }
    state.animateTo(targetValue = 1f, animationSpec = spec)
    // Added only after the animation completes. If the job is cancelled mid-animation, animateTo
    // throws and nothing is added.
    if (announcement.isNotEmpty()) {
        DismissActionModifier.pending.add(announcement)
    }
}
