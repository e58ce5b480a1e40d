/*
 * Modifier transform that decides once whether a fade should be skipped and keeps a p.e_2-built
 * value that starts at 1.0 when skipped and 0.0 otherwise. It chains a SizeCallback built from
 * that value and the scaled alpha onto the incoming modifier. An AnnouncementJob holding the same
 * value, the duration, the enabled flag and the tag is handed to N.d_2.f alongside it. Each R call
 * is closed by a later p(false) in nested order, and the last p(false) closes the first R.
 */
package app.ui;

import java.util.HashSet;

public final class FilteredAlphaModifier implements m2.f_2 {
    public final long durationMillis;
    public final boolean enabled;
    public final boolean highlighted;
    public final float alpha;

    public FilteredAlphaModifier(long durationMillis, boolean enabled, boolean highlighted, float alpha) {
        this.durationMillis = durationMillis;
        this.enabled = enabled;
        this.highlighted = highlighted;
        this.alpha = alpha;
    }

    @Override
    public final Object invoke(Object param1, Object param2, Object param3) {
        Z.q_2 modifier = (Z.q_2) param1;
        N.m_2 composer = (N.m_2) param2;
        ((Number) param3).intValue();
        N.q_2 composerImpl = (N.q_2) composer;
        composerImpl.R(12323071);
        String tag = (String) composerImpl.k(ItemAnimationModifiers.fadeOutSpec);
        boolean shouldAnimate = (Boolean) composerImpl.k(ItemAnimationModifiers.fadeInSpec);
        composerImpl.R(-1118489220);
        Object remembered = composerImpl.G();
        N.Z_2 empty = N.l_2.b;
        // The skip decision is computed only when G returns N.l_2.b, then handed to b0. Example:
        // fadeInSpec false, animations not disabled, highlighted false and an empty tag give skip
        // false, so the value starts at 0.0. fadeInSpec true always gives true.
        if (remembered == empty) {
            boolean skip;
            if (!shouldAnimate) {
                p.B_2 easing = MotionSpecs.standardEasing;
                if (!AnimationSettings.isAnimationDisabled() && (!this.highlighted || !AnimationSettings.isPowerSaveModeOn())) {
                    HashSet exemptTags = ExemptTags.tags;
                    // A non-empty tag is skipped only when it is listed in ExemptTags.tags, and an
                    // empty tag never is.
                    skip = tag.length() > 0 && ExemptTags.tags.contains(tag);
                } else {
                    skip = true;
                }
            } else {
                skip = true;
            }
            remembered = skip;
            composerImpl.b0(remembered);
        }
        boolean shouldSkipFade = (Boolean) remembered;
        composerImpl.p(false);
        composerImpl.R(-1118485566);
        Object animRemembered = composerImpl.G();
        if (animRemembered == empty) {
            animRemembered = p.e_2.a(shouldSkipFade ? 1.0F : 0.0F);
            composerImpl.b0(animRemembered);
        }
        p.d_2 anim = (p.d_2) animRemembered;
        composerImpl.p(false);
        Object density = composerImpl.k(y0.x0_2.f);
        float scaledAlpha = ((S0.c_2) density).K(this.alpha);
        Z1.I_2 unit = Z1.I_2.a;
        composerImpl.R(-1118481207);
        // The non-short-circuit | makes all four checks run on every pass. When any of them
        // reports true, a new AnnouncementJob replaces the held one.
        boolean invalid = composerImpl.e(this.durationMillis) | composerImpl.h(anim) | composerImpl.g(this.enabled) | composerImpl.f(tag);
        Object effectRemembered = composerImpl.G();
        if (invalid || effectRemembered == empty) {
            AnnouncementJob announcementJob = new AnnouncementJob(shouldSkipFade, this.durationMillis, anim, this.enabled, tag, null);
            composerImpl.b0(announcementJob);
            effectRemembered = announcementJob;
        }
        m2.e_2 block = (m2.e_2) effectRemembered;
        composerImpl.p(false);
        N.d_2.f(composerImpl, unit, block);
        composerImpl.R(-1118473769);
        boolean invalidLayer = composerImpl.h(anim) | composerImpl.c(scaledAlpha);
        Object layerRemembered = composerImpl.G();
        if (invalidLayer || layerRemembered == empty) {
            layerRemembered = new SizeCallback(anim, scaledAlpha);
            composerImpl.b0(layerRemembered);
        }
        m2.c_2 layerBlock = (m2.c_2) layerRemembered;
        composerImpl.p(false);
        Z.q_2 result = androidx.compose.ui.graphics.a_2.a(modifier, layerBlock);
        composerImpl.p(false);
        return result;
    }
}
