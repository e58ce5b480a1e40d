/*
 * Sets a window's dim amount when invoked, and does nothing when the window is null.
 */
package app.ui;

import android.view.Window;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WindowDimSetter implements Function0 {
    public final Window window;
    public final float dimAmount;

    public WindowDimSetter(Window window, float dimAmount) {
        this.window = window;
        this.dimAmount = dimAmount;
    }

    @Override
    public final Object invoke() {
        if (this.window != null) {
            // Android expects a value from 0 for no dimming to 1 for full dimming.
            this.window.setDimAmount(this.dimAmount);
        }
        return Unit.INSTANCE;
    }
}
