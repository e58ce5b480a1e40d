package app.ui;

import androidx.compose.foundation.lazy.layout.LazyLayoutAnimateItemElement;
import app.common.LambdaSlot;

/**
 * FilteredAlphaModifier reads fadeOutSpec as a String tag and fadeInSpec as a Boolean, so defaults
 * must keep those types.
 */
public abstract class ItemAnimationModifiers {
    public static final N.A_2 fadeInSpec;
    public static final N.A_2 fadeOutSpec;

    static {
        LambdaSlot fadeInDefault = new LambdaSlot(7);
        N.Z_2 policy = N.Z_2.g;
        fadeInSpec = new N.A_2(policy, fadeInDefault);
        LambdaSlot fadeOutDefault = new LambdaSlot(8);
        fadeOutSpec = new N.A_2(policy, fadeOutDefault);
    }

    public static Z.q_2 applyAlphaModifier(Z.q_2 modifier, float alpha) {
        // Zero duration, not enabled and not highlighted, so only alpha varies.
        return Z.a_2.b(modifier, new FilteredAlphaModifier(0L, false, false, alpha));
    }

    public static final Z.q_2 animateLazyItem(v.c_2 scope, Z.q_2 modifier) {
        p.B_2 easing = MotionSpecs.standardEasing;
        // With animation disabled the modifier is returned unchanged and no item animation is
        // attached.
        if (!AnimationSettings.isAnimationDisabled()) {
            p.E_2 fadeIn = MotionSpecs.durationSpec(200);
            p.H placement = MotionSpecs.defaultSpringSpec();
            p.E_2 fadeOut = MotionSpecs.durationSpec(120);
            ((v.d_2) scope).getClass();
            modifier = modifier.j(new LazyLayoutAnimateItemElement(fadeIn, placement, fadeOut));
        }
        return modifier;
    }
}
