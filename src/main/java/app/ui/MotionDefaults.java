package app.ui;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import app.common.LambdaSlot;

public abstract class MotionDefaults {
    /**
     * Four easing values, used only by shortTweenSpec.
     */
    public static final p.B_2 defaultEasing = new p.B_2(0.25F, 0.1F, 0.25F, 1.0F);
    public static final N.A_2 defaultTransitionSpec;

    static {
        LambdaSlot defaultValue = new LambdaSlot(4);
        N.Z_2 policy = N.Z_2.g;
        defaultTransitionSpec = new N.A_2(policy, defaultValue);
    }

    public static final float fontScale(N.m_2 composer) {
        N.q_2 composerImpl = (N.q_2) composer;
        composerImpl.R(1777982177);
        // Returns the fontScale of the Configuration from the composition local.
        float fontScale = ((Configuration) composerImpl.k(AndroidCompositionLocals_androidKt.a)).fontScale;
        composerImpl.p(false);
        return fontScale;
    }

    /**
     * Every factory here returns p.e_2.n() when animation is disabled, so callers need no check of
     * their own.
     */
    public static final p.E_2 shortTweenSpec() {
        p.B_2 easing = MotionSpecs.standardEasing;
        if (AnimationSettings.isAnimationDisabled()) {
            return p.e_2.n();
        }
        // shortTweenSpec uses 200 with defaultEasing. quickTweenSpec uses 120 with p.G.c.
        return p.e_2.p(200, 0, defaultEasing, 2);
    }

    public static final p.E_2 quickTweenSpec() {
        p.B_2 easing = MotionSpecs.standardEasing;
        if (AnimationSettings.isAnimationDisabled()) {
            return p.e_2.n();
        }
        return p.e_2.p(120, 0, p.G.c, 2);
    }

    public static final p.H bouncySpringSpec() {
        p.B_2 easing = MotionSpecs.standardEasing;
        if (AnimationSettings.isAnimationDisabled()) {
            return p.e_2.n();
        }
        // bouncySpringSpec passes 1.0 and 1500. softSpringSpec passes 0.85 and 440.
        return p.e_2.o(1.0F, 1500.0F, null, 4);
    }

    public static final p.H softSpringSpec() {
        p.B_2 easing = MotionSpecs.standardEasing;
        if (AnimationSettings.isAnimationDisabled()) {
            return p.e_2.n();
        }
        return p.e_2.o(0.85F, 440.0F, null, 4);
    }
}
