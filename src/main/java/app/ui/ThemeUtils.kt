/*
 * Provides theme helpers: a pressable modifier, a check on the current theme's extras, a
 * light-or-dark content colour picker and a composition local for content colour. The modifier
 * layers a shape effect, press scaling and clipping. After that it adds a plain click when there
 * is no more-options callback. Otherwise it adds a long-press plus a matching accessibility
 * action, and both run that callback.
 */
package app.ui

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import kotlin.math.max

object ThemeUtils {

    /**
     * Must run in composition, since it reads LocalView and calls remember.
     */
    @Composable
    fun pressableModifier(
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
        onClick: () -> Unit,
        enabled: Boolean,
        shape: Shape,
        role: Role?,
        onClickLabel: String?,
        pressedScale: Float,
        onMoreOptions: (() -> Unit)?,
        moreOptionsLabel: String?,
    ): Modifier {
        val view = LocalView.current
        // Keeps the press scale within 0.98 to 1.0: 0.9 becomes 0.98 and 1.2 becomes 1.0.
        val clampedScale = pressedScale.coerceAtLeast(0.98f).coerceAtMost(1.0f)
        // clip comes after shapeEffect and bounceScale, so only the later modifiers and the
        // content are clipped to shape.
        return modifier
            .shapeEffect(shape)
            .bounceScale(interactionSource, enabled, clampedScale)
            .clip(shape)
            .then(
                if (onMoreOptions == null) {
                    // No indication is drawn; the same interactionSource is also passed to
                    // bounceScale.
                    Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = enabled,
                        onClickLabel = onClickLabel,
                        role = role,
                        onClick = onClick,
                    )
                } else {
                    // One label serves both the long-click label and the custom accessibility
                    // action.
                    val resolvedLabel = moreOptionsLabel ?: "More options"
                    // Remembered per view and callback, so the lambda keeps its identity across
                    // recompositions until either changes.
                    val bouncedHaptic = remember(view, onMoreOptions) {
                        {
                            // Haptic feedback fires before the callback, and on long-press only;
                            // the accessibility action below calls onMoreOptions with no haptic.
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                            onMoreOptions()
                        }
                    }
                    Modifier
                        .combinedClickable(
                            interactionSource = interactionSource,
                            indication = null,
                            enabled = enabled,
                            onClickLabel = onClickLabel,
                            role = role,
                            onLongClickLabel = resolvedLabel,
                            onLongClick = bouncedHaptic,
                            onClick = onClick,
                        )
                        .semantics(
                            mergeDescendants = false,
                            properties = remember<SemanticsPropertyReceiver.() -> Unit>(resolvedLabel, onMoreOptions) {
                                {
                                    customActions = listOf(
                                        CustomAccessibilityAction(resolvedLabel) {
                                            onMoreOptions()
                                            // Returning true reports the action as handled.
                                            true
                                        }
                                    )
                                }
                            },
                        )
                }
            )
    }


    // ── Theme detection helpers ────────────────────────────────

    /** True when the type style is "clarity" and expressive is off. */
    fun isHighContrast(): Boolean {
        val theme = ThemeAccess.current()
        val extras = theme.extras
        // Both conditions must hold: typeStyle clarity with expressive on gives false. The theme
        // is read again on each call.
        return extras.typeStyle == "clarity" && !extras.expressive
    }

    /** Returns white or a near-black, whichever contrasts more with
     *  [background]; white on a tie. */
    fun pickReadableColor(background: Color): Color {
        val current = Color.White
        val bgLuminance = background.relativeLuminance
        val currentLum = current.relativeLuminance
        // Dividing the larger luminance by the smaller, each plus 0.05, gives a ratio of at least
        // 1 whichever side is lighter, and avoids division by zero when a luminance is 0.
        val contrast = (max(bgLuminance, currentLum) + 0.05) / (minOf(bgLuminance, currentLum) + 0.05)
        val dark = Color(0xFF111114)
        val darkLum = dark.relativeLuminance
        val contrastToDark = (max(bgLuminance, darkLum) + 0.05) / (minOf(bgLuminance, darkLum) + 0.05)
        return if (contrast >= contrastToDark) current else dark
    }

    /**
     * Created with compositionLocalOf and a default, so reading it with no provider returns
     * ContentColorFactory.INSTANCE.
     */
    val contentColorLocal = compositionLocalOf { ContentColorFactory.INSTANCE }
}
