package app.ui;

import android.view.Window;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WindowDimSetter implements Function0 {
    public final Window window;
    public final float dimAmount;

    public WindowDimSetter(Window window, float f) {
        this.window = window;
        this.dimAmount = f;
    }

    @Override
    public final Object invoke() {
        Window window = this.window;
        // A null window makes this a no-op. dimAmount is passed through as given.
        if (window != null) {
            window.setDimAmount(this.dimAmount);
        }
        return Unit.INSTANCE;
    }
}
