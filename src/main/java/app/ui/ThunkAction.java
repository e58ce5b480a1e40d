/*
 * Wraps a Function0. Kinds 0 and 1 run it for its effect and return Boolean.TRUE. Any other kind
 * returns its CharSequence result, or "unknown" when u2.u_2.D0 holds for that result.
 */
package app.ui;

import m2.Function0;

public final class ThunkAction implements Function0 {
    public final int kind;

    public final Function0 action;

    /**
     * The parameter named action is the int kind; b is the wrapped function.
     */
    public ThunkAction(Function0 b, int action) {
        super();
        this.kind = action;
        this.action = b;
    }


    @Override
    public final Object invoke() {
        final Function0 action = this.action;
        final int kind = this.kind;
        switch (kind) {
            case 0: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 1: {
                action.invoke();
                return Boolean.TRUE;
            }
            default: {
                final CharSequence value = (CharSequence) action.invoke();
                return (String) (u2.u_2.D0(value) ? "unknown" : value);
            }
        }
    }
}
