package app.ui;

import N.State;
import g0.Color;
import m2.Function1;

/**
 * Kind 0 sets layer values from an animated State. Kind 1 draws the surface fill for a ThemeState.
 */
public final class AlphaAnimationLambda implements Function1 {
    public final int kind;

    public final boolean highlighted;

    public final float amount;

    public final Object source;

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0: {
                final g0.O_2 layerScope = (g0.O_2) p1;
                final boolean highlighted = this.highlighted;
                final State source = (State) this.source;
                float scale;
                if (highlighted) {
                    scale = 1.0F;
                } else {
                    // When not highlighted, scale falls linearly with the state value, down to
                    // amount. With amount 0.9, a value of 1 gives 0.9 and 0.5 gives 0.95.
                    // Highlighted keeps the scale at 1.
                    final float range = 1.0F - this.amount;
                    scale = 1.0F - ((Number) source.getValue()).floatValue() * range;
                }
                final g0.n0_2 layerScopeImpl = (g0.n0_2) layerScope;
                layerScopeImpl.k(scale);
                // k and l always get the same scale.
                layerScopeImpl.l(scale);
                // Applied even when highlighted: 1 − 0.15 × value, e.g. 0.85 at value 1.
                layerScopeImpl.a(1.0F - ((Number) source.getValue()).floatValue() * 0.15F);
                return Z1.Unit.a;
            }
            default: {
                final i0.f_2 drawScope = (i0.f_2) p1;
                final ThemeState source = (ThemeState) this.source;
                // Draw order matters, since later draws cover earlier ones. First comes the muted
                // overlay, only when highlighted (0.4 in dark, 0.25 in light). Then surfaceHigh at
                // alpha amount. Last comes a black 0.1-to-transparent gradient, when showGradient
                // is set.
                if (this.highlighted) {
                    final long surfaceMuted = ThemeAccess.current().surfaceMuted;
                    i0.f_2.t0(drawScope, Color.b(source.dark ? 0.4F : 0.25F, surfaceMuted), 0L, 126);
                }
                final long surfaceHigh = ThemeAccess.current().surfaceHigh;
                i0.f_2.t0(drawScope, Color.b(this.amount, surfaceHigh), 0L, 126);
                if (source.showGradient) {
                    final g0.s_2 brushFactory = g0.t_2.Companion;
                    Color.Companion.getClass();
                    final Color[] colors = new Color[2];
                    final long shade = Color.b(0.1F, Color.c);
                    colors[0] = new Color(shade);
                    final long transparent = Color.f;
                    colors[1] = new Color(transparent);
                    i0.f_2.c0(drawScope, g0.s_2.d(brushFactory, a2.q_2.G0(colors)), 0L, 0L, 0.0F, null, 0, 126);
                }
                return Z1.Unit.a;
            }
        }
    }
    

    /**
     * Kind 0. The argument order (float then State, versus ThemeState then float) selects the
     * overload.
     */
    public AlphaAnimationLambda(boolean highlighted, float amount, State source) {
        super();
        this.kind = 0;
        this.highlighted = highlighted;
        this.amount = amount;
        this.source = source;
    }


    public AlphaAnimationLambda(boolean highlighted, ThemeState source, float amount) {
        super();
        this.kind = 1;
        this.highlighted = highlighted;
        this.source = source;
        this.amount = amount;
    }
}
