package app.ui;

import android.os.Build;
import android.view.View;

/**
 * Coroutine that plays one haptic if the controller state is not Settled. It never suspends and
 * always returns unit.
 */
public final class SettledHapticCoroutine extends f2.i_2 implements m2.e_2 {
    public final J.Q0_2 controller;
    public final View view;

    public SettledHapticCoroutine(J.Q0_2 controller, View view, d2.d_2 continuation) {
        super(2, continuation);
        this.controller = controller;
        this.view = view;
    }

    @Override
    public final d2.d_2 create(Object object, d2.d_2 continuation) {
        return new SettledHapticCoroutine(this.controller, this.view, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Each invoke builds a fresh instance through create and runs its body directly.
        SettledHapticCoroutine coroutine = (SettledHapticCoroutine) create((x2.u_2) object, (d2.d_2) object2);
        Z1.I_2 unit = Z1.I_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        e2.a_2 suspended = e2.a_2.COROUTINE_SUSPENDED;
        Z1.p_2.Z(object);
        // When the state is Settled, nothing happens.
        if ((J.R0_2) this.controller.b.g.getValue() != J.R0_2.Settled) {
            boolean highContrast = ThemeUtils.isHighContrast();
            int fallbackFeedback = 4;
            View view = this.view;
            // High contrast uses a separate constant on API 34 and above and 4 below it. The other
            // path always uses 4.
            if (highContrast) {
                Object hapticsSetting;
                try {
                    hapticsSetting = ThemeAccess.ds().settings.value;
                } catch (Throwable e) {
                    hapticsSetting = Z1.p_2.B(e);
                }
                Boolean fallback = Boolean.TRUE;
                // A failed settings read yields a Z1.n_2, which counts as true, so haptics stay
                // on.
                if ((Boolean) (hapticsSetting instanceof Z1.n_2 ? fallback : hapticsSetting)) {
                    view.performHapticFeedback(Build.VERSION.SDK_INT >= 34 ? 23 : fallbackFeedback);
                }
            } else {
                Object hapticsSetting;
                try {
                    hapticsSetting = ThemeAccess.ds().settings.value;
                } catch (Throwable e) {
                    hapticsSetting = Z1.p_2.B(e);
                }
                Boolean fallback = Boolean.TRUE;
                if ((Boolean) (hapticsSetting instanceof Z1.n_2 ? fallback : hapticsSetting)) {
                    view.performHapticFeedback(4);
                }
            }
        }
        return Z1.I_2.a;
    }
}
