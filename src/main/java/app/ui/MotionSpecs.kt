package app.ui

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/**
 * Shared easing curves and animation specs. Specs snap instead of
 * animating when animations are disabled.
 */
object MotionSpecs {

    val standardEasing = CubicBezierEasing(
        /* a  = */ 0.2f,
        /* b  = */ 0.0f,
        /* c  = */ 0.0f,
        /* d  = */ 1.0f,
    )

    val emphasizedEasing = CubicBezierEasing(
        /* a  = */ 0.3f,
        /* b  = */ 0.0f,
        /* c  = */ 0.8f,
        /* d  = */ 0.15f,
    )

    /**
     * Tween of [durationMillis] with [standardEasing], or a snap when
     * animations are disabled.
     */
    fun durationSpec(durationMillis: Int): FiniteAnimationSpec<Float> {
        // Only the disabled-animations setting is checked here. Power save and zero motion
        // intensity are covered only by shouldSkipAnimation, which callers must check themselves.
        return if (AnimationSettings.isAnimationDisabled()) {
            snap()
        } else {
            tween(
                durationMillis = durationMillis,
                easing = standardEasing,
            )
        }
    }

    /** True when animations are disabled, power save is on, or motion intensity is zero. */
    fun shouldSkipAnimation(): Boolean {
        // Any motion intensity at or below zero counts as skipped, so negative values count too.
        return AnimationSettings.isAnimationDisabled() ||
            AnimationSettings.isPowerSaveModeOn() ||
            ThemeAccess.current().extras.motionIntensity <= 0f
    }

    // ── Spring presets ──────────────────────────────────────────────

    fun springSpec(
        dampingRatio: Float,
        stiffness: Float,
    ): AnimationSpec<Float> {
        return if (AnimationSettings.isAnimationDisabled()) {
            snap()
        } else {
            spring(dampingRatio = dampingRatio, stiffness = stiffness)
        }
    }

    fun defaultSpringSpec(): AnimationSpec<Float> {
        // With the "clarity" motion style, these presets hand off entirely to MotionDefaults. The
        // values below apply only to other styles.
        return if (ThemeAccess.current().extras.motionStyle == "clarity") {
            MotionDefaults.softSpringSpec()
        } else {
            springSpec(
                dampingRatio = 0.85f,
                stiffness = 1500f,
            )
        }
    }

    fun slowSpringSpec(): AnimationSpec<Float> {
        return if (ThemeAccess.current().extras.motionStyle == "clarity") {
            MotionDefaults.bouncySpringSpec()
        } else {
            // Stiffness 10000 is far above defaultSpringSpec's 1500, so this spring settles faster
            // than the default despite its name.
            springSpec(
                dampingRatio = 0.9f,
                stiffness = 10000f,
            )
        }
    }

    fun clarityFadeSpec(): AnimationSpec<Float> {
        return if (ThemeAccess.current().extras.motionStyle == "clarity") {
            // Checks the disabled setting itself instead of calling springSpec, so the clarity
            // fade also snaps when animations are off.
            if (AnimationSettings.isAnimationDisabled()) {
                snap()
            } else {
                spring(dampingRatio = 0.9f, stiffness = 305f)
            }
        } else {
            springSpec(
                dampingRatio = 0.85f,
                stiffness = 200f,
            )
        }
    }
}
