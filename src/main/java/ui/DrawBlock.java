/*
 * Runs one of two draw callbacks, picked by which constructor built the object. The first
 * constructor takes a q.D0_2, and its d() and a() flags decide whether color spans are painted at
 * the start and end of the area. The second takes a p.d_2, whose d() number feeds a layer's a and
 * x calls.
 */
package ui;

public final class DrawBlock implements m2.c_2 {
    /**
     * The first constructor sets 0 and the second sets 1; invoke runs the edge branch for 0 and
     * the layer branch for any other value.
     */
    public final int kind;

    public final float amount;

    /**
     * Holds a q.D0_2 when kind is 0 and a p.d_2 when kind is 1, and invoke casts by kind, so this
     * pairing must hold.
     */
    public final Object target;

    public DrawBlock(float amount, q.D0_2 target) {
        this.kind = 0;
        this.amount = amount;
        this.target = target;
    }

    public DrawBlock(p.d_2 target, float amount) {
        this.kind = 1;
        this.target = target;
        this.amount = amount;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                x0.I_2 scope = (x0.I_2) obj;
                scope.a();
                float edge = scope.K(this.amount);
                q.D0_2 state = (q.D0_2) this.target;
                boolean showLeading = state.d();
                i0.f_2 drawContext = scope.b;
                // Fade over the leading edge.
                if (showLeading) {
                    g0.B_2[] colors = new g0.B_2[2];
                    colors[0] = new g0.B_2(g0.B_2.f);
                    colors[1] = new g0.B_2(g0.B_2.b);
                    g0.V_2 brush = g0.s_2.a(g0.t_2.Companion, a2.q_2.G0(colors), 0.0f, edge);
                    long size = Z1.K_2.d(edge, f0.k_2.b(drawContext.g()));
                    i0.f_2.c0(scope, brush, 0L, size, 0.0f, null, 6, 58);
                }
                // Fade over the trailing edge.
                if (state.a()) {
                    g0.B_2[] colors = new g0.B_2[2];
                    colors[0] = new g0.B_2(g0.B_2.b);
                    colors[1] = new g0.B_2(g0.B_2.f);
                    // Both spans are edge wide; with edge 16 and f0.k_2.d(drawContext.g()) at 300,
                    // the trailing span's stops and offset start at 284 and end at 300.
                    g0.V_2 brush = g0.s_2.a(g0.t_2.Companion, a2.q_2.G0(colors), f0.k_2.d(drawContext.g()) - edge, f0.k_2.d(drawContext.g()));
                    long offset = Z1.K_2.c(f0.k_2.d(drawContext.g()) - edge, 0.0f);
                    long size = Z1.K_2.d(edge, f0.k_2.b(drawContext.g()));
                    i0.f_2.c0(scope, brush, offset, size, 0.0f, null, 6, 56);
                }
                return Z1.I_2.a;
            }
            default: {
                g0.O_2 layerScope = (g0.O_2) obj;
                // target.d() must yield a Number; progress goes through Z1.K_2.v for alpha and
                // through Z1.K_2.s to scale amount for x.
                float progress = ((Number) ((p.d_2) this.target).d()).floatValue();
                float alpha = Z1.K_2.v(progress, 0.0f, 1.0f);
                g0.n0_2 layer = (g0.n0_2) layerScope;
                layer.a(alpha);
                layer.x((1.0f - Z1.K_2.s(progress, 1.0f)) * this.amount);
                return Z1.I_2.a;
            }
        }
    }
}
