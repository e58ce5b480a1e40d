package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FontWeightConfigurator implements Function1 {
    public final float fontWeight;

    public FontWeightConfigurator(float f) {
        this.fontWeight = f;
    }

    @Override
    public final Object invoke(Object obj) {
        E0.A_2 scope = (E0.A_2) obj;
        // The stored value goes in as the first argument, paired with a fixed 1.0f.
        E0.i_2 rangeInfo = new E0.i_2(this.fontWeight, new r2.a_2(1.0f), 0);
        E0.w_2.c.a(scope, rangeInfo);
        return Unit.INSTANCE;
    }
}
