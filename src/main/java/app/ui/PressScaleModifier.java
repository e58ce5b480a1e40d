package app.ui;

/**
 * Composed modifier that scales on press. Its target comes from the state read from source and is
 * animated with bouncySpringSpec.
 */
public final class PressScaleModifier implements m2.f_2 {
    public final t.k_2 source;
    public final boolean enabled;
    public final float pressedScale;

    public PressScaleModifier(t.k_2 source, boolean enabled, float pressedScale) {
        this.source = source;
        this.enabled = enabled;
        this.pressedScale = pressedScale;
    }

    @Override
    public final Object invoke(Object param1, Object param2, Object param3) {
        Z.q_2 modifier = (Z.q_2) param1;
        N.m_2 composer = (N.m_2) param2;
        ((Number) param3).intValue();
        N.q_2 composerImpl = (N.q_2) composer;
        composerImpl.R(424463256);
        // Target is 1 only while the source value is true and enabled is set. A disabled modifier
        // always targets 0.
        float target = ((Boolean) Z1.p_2.v(this.source, composerImpl, 0).getValue()).booleanValue() && this.enabled ? 1.0F : 0.0F;
        p.B_2 easing = MotionSpecs.standardEasing;
        // bouncySpringSpec yields p.e_2.n() when animation is disabled.
        N.i1_2 scale = p.h_2.b(target, MotionDefaults.bouncySpringSpec(), "ds-cl-press", composerImpl, 3072, 20);
        boolean isFadeDisabled = MotionSpecs.shouldSkipAnimation();
        composerImpl.R(1557783639);
        // Uses | so each input is compared every pass. The layer lambda is rebuilt if the skip
        // flag, pressedScale or scale changes.
        boolean invalid = composerImpl.g(isFadeDisabled) | composerImpl.c(this.pressedScale) | composerImpl.f(scale);
        Object remembered = composerImpl.G();
        if (invalid || remembered == N.l_2.b) {
            remembered = new AlphaAnimationLambda(isFadeDisabled, this.pressedScale, scale);
            composerImpl.b0(remembered);
        }
        m2.c_2 layerBlock = (m2.c_2) remembered;
        composerImpl.p(false);
        Z.q_2 result = androidx.compose.ui.graphics.a_2.a(modifier, layerBlock);
        composerImpl.p(false);
        return result;
    }
}
