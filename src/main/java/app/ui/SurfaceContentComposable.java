/*
 * Replays five stored values, in constructor order, into ActionComponentsKt.animatedProgressBar on
 * each invocation.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SurfaceContentComposable implements Function2 {
    public final float borderWidth;
    public final int flags;
    public final float horizontalPadding;
    public final Z.q_2 modifier;
    public final long color;

    public SurfaceContentComposable(float horizontalPadding, Z.q_2 modifier, long color, float borderWidth, int flags) {
        this.horizontalPadding = horizontalPadding;
        this.modifier = modifier;
        this.color = color;
        this.borderWidth = borderWidth;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.m_2 composer = (N.m_2) obj;
        // The first argument must be an N.m_2 and the second is ignored; flags gets its lowest bit
        // set before going through N.d_2.W.
        ActionComponentsKt.animatedProgressBar(this.horizontalPadding, this.modifier, this.color, this.borderWidth, composer, N.d_2.W(this.flags | 1));
        return Unit.INSTANCE;
    }
}
