package app.ui

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration

object MotionDefaults {
    /**
     * Four easing values, used only by shortTweenSpec.
     */
    val defaultEasing = CubicBezierEasing(0.25F, 0.1F, 0.25F, 1.0F)

    /** How many surface levels deep the content sits; raised surfaces fill one level lighter. */
    val depth = compositionLocalOf { 0 }

    /**
     * Every factory here returns snap() when animation is disabled, so callers need no check of
     * their own.
     */
    fun <T> shortTweenSpec(): FiniteAnimationSpec<T> {
        if (AnimationSettings.isAnimationDisabled()) {
            return snap()
        }
        // shortTweenSpec uses 200 with defaultEasing. quickTweenSpec uses 120 with the standard
        // fast-out-slow-in curve.
        return tween(200, 0, defaultEasing)
    }

    fun <T> quickTweenSpec(): FiniteAnimationSpec<T> {
        if (AnimationSettings.isAnimationDisabled()) {
            return snap()
        }
        return tween(120, 0, FastOutSlowInEasing)
    }

    fun bouncySpringSpec(): AnimationSpec<Float> {
        if (AnimationSettings.isAnimationDisabled()) {
            return snap()
        }
        // bouncySpringSpec passes 1.0 and 1500. softSpringSpec passes 0.85 and 440.
        return spring(1.0F, 1500.0F)
    }

    fun softSpringSpec(): AnimationSpec<Float> {
        if (AnimationSettings.isAnimationDisabled()) {
            return snap()
        }
        return spring(0.85F, 440.0F)
    }
}

/** Returns the fontScale of the Configuration from the composition local. */
@Composable
fun fontScale(): Float = LocalConfiguration.current.fontScale

// Motion of any animated type (colours, sizes, offsets as well as floats), with the same timing
// the list items use: 200 ms in, the default spring for movement, 120 ms out. Each snaps when
// animations are disabled.
fun <T> standardSpec(): FiniteAnimationSpec<T> =
    if (AnimationSettings.isAnimationDisabled()) snap() else tween(200, easing = MotionSpecs.standardEasing)

fun <T> expandSpec(): FiniteAnimationSpec<T> =
    if (AnimationSettings.isAnimationDisabled()) snap() else spring(0.85f, 1500f)

fun <T> exitSpec(): FiniteAnimationSpec<T> =
    if (AnimationSettings.isAnimationDisabled()) snap() else tween(120, easing = MotionSpecs.standardEasing)

/** The news kit's motion, on the same timings: each spec snaps when animations are disabled. */
object Motion {
    /** Motion should stay still: animations off, power save, or no motion intensity. */
    val reduced: Boolean get() = MotionSpecs.shouldSkipAnimation()
    val Ease: Easing get() = MotionSpecs.standardEasing

    fun <T> tween(durationMillis: Int): FiniteAnimationSpec<T> =
        if (AnimationSettings.isAnimationDisabled()) snap() else tween(durationMillis, easing = Ease)

    fun <T> spring(): FiniteAnimationSpec<T> = expandSpec()

    fun <T> springOut(): FiniteAnimationSpec<T> = exitSpec()

    fun bounce(dampingRatio: Float, stiffness: Float): AnimationSpec<Float> = MotionSpecs.springSpec(dampingRatio, stiffness)

    /** A card turning over: slower than the default spring, barely overshooting. */
    fun flip(): AnimationSpec<Float> = MotionSpecs.springSpec(0.8f, Spring.StiffnessLow)
}
