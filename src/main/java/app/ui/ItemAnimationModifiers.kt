/*
 * Adds fade-in, placement and fade-out animations to a lazy list item's modifier, built from
 * durationSpec(200), a spring and durationSpec(120), unless animation is disabled.
 */
package app.ui

import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.animation.core.VisibilityThreshold

object ItemAnimationModifiers {

    fun animateLazyItem(scope: LazyItemScope, modifier: Modifier): Modifier {
        // When animation is disabled, the caller's modifier is returned unchanged.
        var result = modifier
        if (!AnimationSettings.isAnimationDisabled()) {
            val fadeIn = MotionSpecs.durationSpec(200)
            // The default spring (0.85, 1500), for item offsets.
            val placement = spring(0.85f, 1500f, IntOffset.VisibilityThreshold)
            val fadeOut = MotionSpecs.durationSpec(120)
            // animateItem is a LazyItemScope member, so it can only be called inside with(scope).
            result = with(scope) { modifier.animateItem(fadeIn, placement, fadeOut) }
        }
        return result
    }
}
