/*
 * Combines two stored values with the argument the caller supplies and dispatches on kind to five
 * handlers. These are image zoom state and zoom reset, the cricket alert-switch result, the
 * semantics description of an action pill, and the web reader's dispose effect. target and
 * argument change type per kind and are cast only when invoke runs.
 */
package fun.harshit.studynews.ui;

import E0.A_2;

import N.K_2;
import N.e0_2;
import N.i1_2;

import X1.O1_2;

import android.content.Context;

public final class UiKitFunction implements m2.c_2 {
    /**
     * Passed second to every handler: an N.i0_2 for kinds 0, 1 and 4, a Context for kind 2, and a
     * String for kind 3.
     */
    public final Object argument;
    public final int kind;
    public final Object target;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                g0.O_2 mod = (g0.O_2) obj;
                return NewsKitKt$ImageZoom$1.applyZoomState((i1_2) this.target, (N.i0_2) this.argument, mod);
            case 1:
                f0.e_2 input = (f0.e_2) obj;
                return NewsKitKt$ImageZoom$1$1$2$1.resetZoomRelay((e0_2) this.target, (N.i0_2) this.argument, input);
            case 2:
                boolean enabled = ((Boolean) obj).booleanValue();
                // Kind 2 takes a Boolean, and a null value throws NullPointerException when
                // unboxed.
                return CricketUiKt.onAlertSwitchResult((O1_2) this.target, (Context) this.argument, enabled);
            case 3:
                A_2 sem = (A_2) obj;
                return NewsKitKt.describeActionPill((String) this.target, (String) this.argument, sem);
            // Kind 4 and any other unlisted value need a WebCtl target, an N.i0_2 argument and a
            // K_2 scope from the caller.
            default:
                K_2 disposableScope = (K_2) obj;
                return WebReaderKt.createDisposeEffect((WebCtl) this.target, (N.i0_2) this.argument, disposableScope);
        }
    }

    public UiKitFunction(Object obj, int i, Object argument) {
        this.kind = i;
        this.target = obj;
        this.argument = argument;
    }
}
