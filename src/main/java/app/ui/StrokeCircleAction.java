package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StrokeCircleAction implements Function1 {
    public final long color;

    public StrokeCircleAction(long color) {
        this.color = color;
    }

    @Override
    public final Object invoke(Object obj) {
        i0.f_2 drawScope = (i0.f_2) obj;
        // The drawn colour is derived from the stored colour with the factor 0.22. The stored
        // field itself is never changed.
        long color = g0.B_2.b(0.22f, this.color);
        // Corner radius of half the smaller side gives a fully rounded shape
        float h0 = f0.k_2.b(drawScope.g()) / 2.0f;
        i0.f_2.s(drawScope, color, 0L, 0L, Z1.h_2.c(h0, h0), null, 246);
        return Unit.INSTANCE;
    }
}
