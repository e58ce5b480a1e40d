package app.ui;

import androidx.compose.foundation.BorderModifierNodeElement;

import N.Composer;
import N.ComposerImpl;
import N.State;
import Z.Modifier;
import g0.Color;
import m2.Function1;
import m2.Function3;

/**
 * Modifier factory with two kinds. Kind 0 draws a pressed highlight from an interaction state.
 * Other kinds build the button surface for the solid or bordered theme style. enabled strengthens
 * both.
 */
public final class ButtonBorderLambda implements Function3 {
    public final int kind;

    public final Object state;

    public final boolean enabled;

    public ButtonBorderLambda(int kind, Object state, boolean enabled) {
        this.kind = kind;
        this.state = state;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        final N.Z_2 empty = N.l_2.b;
        final float pressedAlpha = 0.7F;
        // 1 when enabled. It is added to the depth and raises the surface alpha below.
        final int highlighted = this.enabled ? 1 : 0;
        final Object state = this.state;
        switch (this.kind) {
            case 0: {
                final Modifier modifier = (Modifier) p1;
                final Composer composer = (Composer) p2;
                ((Number) p3).intValue();
                final ComposerImpl composable = (ComposerImpl) composer;
                composable.R(-1303355223);
                final State pressed = Z1.p_2.v((t.k_2) state, composable, 0);
                final long primary = ThemeAccess.current().primary;
                // The alpha is 0.7 only while pressed and highlighted, otherwise 0, so nothing
                // shows at rest.
                final long color = Color.b(!((Boolean) pressed.getValue()).booleanValue() || highlighted == 0 ? 0.0F : pressedAlpha, primary);
                final p.E_2 quickTweenSpec;
                // Pressing animates with quickTweenSpec and releasing with releaseTweenSpec.
                if ((Boolean) pressed.getValue()) {
                    final p.B_2 easing = MotionTokens.easing;
                    quickTweenSpec = MotionSpecs.quickTweenSpec();
                } else {
                    final p.B_2 easing = MotionTokens.easing;
                    quickTweenSpec = MotionSpecs.releaseTweenSpec();
                }
                final State animateTrackColor = o.U_2.a(color, quickTweenSpec, "ds-cl-hi", composable, 384, 8);
                composable.R(-1587520606);
                final boolean changed = composable.f(animateTrackColor);
                Object colorLambda = composable.G();
                // The draw lambda is rebuilt only when the animated state changed or the slot
                // still holds N.l_2.b.
                remember: {
                    if (!changed) {
                        Composer.Companion.getClass();
                        if (colorLambda != empty) {
                            break remember;
                        }
                    }
                    colorLambda = new ColorLambda(2, animateTrackColor);
                    composable.b0(colorLambda);
                }
                final Function1 callback2 = (Function1) colorLambda;
                composable.p(false);
                final Modifier drawWithContent = androidx.compose.ui.draw.a_2.a(modifier, callback2);
                composable.p(false);
                return drawWithContent;
            }
            default: {
                Modifier modifier = (Modifier) p1;
                final Composer composer = (Composer) p2;
                ((Number) p3).intValue();
                final ComposerImpl composable = (ComposerImpl) composer;
                composable.R(-424586713);
                composable.R(-2110224097);
                final boolean solid = StyleFlags.isSolidStyle();
                final g0.r0_2 shape = (g0.r0_2) state;
                Modifier result;
                if (solid) {
                    composable.R(116975965);
                    // Depth is the local MotionSpecs.depth plus 1 when enabled, capped at 2. For
                    // example, depth 2 with enabled gives 3, capped to 2.
                    int depth = ((Number) composable.k(MotionSpecs.depth)).intValue() + highlighted;
                    if (depth > 2) {
                        depth = 2;
                    }
                    final boolean dark = ThemeAccess.current().dark;
                    // Fill by level: at 0, surfaceHigh. At 1, primary in dark themes and
                    // surfaceHigh in light. At 2, g0.l0_2.p of primary and tint at 0.065 in dark,
                    // surfaceMuted in light.
                    final int level = Z1.K_2.w(depth, 0, 2);
                    long fill;
                    if (level != 0) {
                        if (level != 1) {
                            if (dark) {
                                fill = g0.l0_2.p(ThemeAccess.current().primary, ThemeAccess.current().tint, 0.065F);
                            } else {
                                fill = ThemeAccess.current().surfaceMuted;
                            }
                        } else if (dark) {
                            fill = ThemeAccess.current().primary;
                        } else {
                            fill = ThemeAccess.current().surfaceHigh;
                        }
                    } else {
                        fill = ThemeAccess.current().surfaceHigh;
                    }
                    final boolean darkBorder = ThemeAccess.current().dark;
                    // Border by level: at 0, surfaceMuted. At 1, surfaceHigh in dark and
                    // surfaceMuted in light. At 2, primary in dark and surfaceHigh in light.
                    final int borderLevel = Z1.K_2.w(depth, 0, 2);
                    long border;
                    if (borderLevel != 0) {
                        if (borderLevel != 1) {
                            if (darkBorder) {
                                border = ThemeAccess.current().primary;
                            } else {
                                border = ThemeAccess.current().surfaceHigh;
                            }
                        } else if (!darkBorder) {
                            border = ThemeAccess.current().surfaceMuted;
                        } else {
                            border = ThemeAccess.current().surfaceHigh;
                        }
                    } else {
                        border = ThemeAccess.current().surfaceMuted;
                    }
                    // A fill that matches its surroundings gets a hairline outline
                    final boolean sameColor = Color.c(fill, border);
                    final long outline = ThemeAccess.current().outline;
                    final Modifier background = androidx.compose.foundation.a_2.b(Z1.p_2.r(modifier, shape), fill, g0.l0_2.a);
                    Modifier outlineModifier;
                    if (sameColor) {
                        final Z.n_2 companion = Modifier.Companion;
                        S0.g_2.Companion.getClass();
                        outlineModifier = Z1.K_2.l(companion, 0.0F, outline, shape);
                    } else {
                        outlineModifier = Modifier.Companion;
                    }
                    result = background.j(outlineModifier);
                    composable.p(false);
                    composable.p(false);
                    composable.p(false);
                } else {
                    composable.p(false);
                    final ThemeState theme = ThemeAccess.current();
                    float alpha;
                    if (highlighted != 0) {
                        // Enabled raises the surface alpha to at least 0.85. For example, a theme
                        // value of 0.6 becomes 0.85, while 0.9 stays 0.9.
                        alpha = Math.max(theme.surfaceAlpha, 0.85F);
                    } else {
                        alpha = theme.surfaceAlpha;
                    }
                    final long accent = ThemeAccess.current().accent;
                    final int style = theme.borderStyle;
                    g0.V_2 brush;
                    // borderStyle 1 uses accent at 0.7 throughout. Style 2 uses a flat outline.
                    // Style 3 uses black at 0.28, 0.06, then 0.14. Any other value goes accent
                    // 0.5, outline, then accent 0.14.
                    if (style != 1) {
                        if (style != 2) {
                            if (style != 3) {
                                final g0.s_2 brushFactory = g0.t_2.Companion;
                                final Color[] colors = new Color[3];
                                final long first = Color.b(0.5F, accent);
                                colors[0] = new Color(first);
                                final long outline = ThemeAccess.current().outline;
                                colors[1] = new Color(outline);
                                final long last = Color.b(0.14F, accent);
                                colors[2] = new Color(last);
                                brush = g0.s_2.b(brushFactory, a2.q_2.G0(colors));
                            } else {
                                final g0.s_2 brushFactory = g0.t_2.Companion;
                                Color.Companion.getClass();
                                final Color[] colors = new Color[3];
                                final long black = Color.c;
                                final long first = Color.b(0.28F, black);
                                colors[0] = new Color(first);
                                final long middle = Color.b(0.06F, black);
                                colors[1] = new Color(middle);
                                final long last = Color.b(0.14F, black);
                                colors[2] = new Color(last);
                                brush = g0.s_2.b(brushFactory, a2.q_2.G0(colors));
                            }
                        } else {
                            final g0.s_2 brushFactory = g0.t_2.Companion;
                            final Color[] colors = new Color[2];
                            final long outline = ThemeAccess.current().outline;
                            colors[0] = new Color(outline);
                            final long outline2 = ThemeAccess.current().outline;
                            colors[1] = new Color(outline2);
                            brush = g0.s_2.b(brushFactory, a2.q_2.G0(colors));
                        }
                    } else {
                        final g0.s_2 brushFactory = g0.t_2.Companion;
                        final Color[] colors = new Color[2];
                        final long first = Color.b(0.7F, accent);
                        colors[0] = new Color(first);
                        final long last = Color.b(0.7F, accent);
                        colors[1] = new Color(last);
                        brush = g0.s_2.b(brushFactory, a2.q_2.G0(colors));
                    }
                    // The shadow is added to the modifier before the clip and the surface draw.
                    if (theme.shadow) {
                        final long ambientColor = g0.l0_2.c(857414167);
                        final long spotColor = g0.l0_2.c(857414167);
                        modifier = Z1.K_2.q0(modifier, 2, (g0.r0_2) state, false, ambientColor, spotColor);
                    }
                    final Modifier clipped = Z1.p_2.r(modifier, shape);
                    composable.R(-2110194181);
                    // The lambda is keyed on the literal false, theme and alpha. Because
                    // highlighted is passed as false, its muted overlay never draws from here.
                    final boolean changed = composable.g(false) | composable.h(theme) | composable.c(alpha);
                    Object drawLambda = composable.G();
                    remember: {
                        if (!changed) {
                            Composer.Companion.getClass();
                            if (drawLambda != empty) {
                                break remember;
                            }
                        }
                        drawLambda = new AlphaAnimationLambda(false, theme, alpha);
                        composable.b0(drawLambda);
                    }
                    final Function1 callback = (Function1) drawLambda;
                    composable.p(false);
                    final Modifier drawn = androidx.compose.ui.draw.a_2.a(clipped, callback);
                    // The border is appended after the surface draw, at Dimens.borderWidth.
                    final float width = Dimens.borderWidth;
                    result = drawn.j(new BorderModifierNodeElement(width, brush, shape));
                    composable.p(false);
                }
                return result;
            }
        }
    }
}
