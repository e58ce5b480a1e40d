/*
 * Coroutine body that sets the shared state to true once and finishes without suspending.
 */
package app.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SetStateTrueCoroutine extends SuspendLambda implements Function2 {
    public final N.i0_2 state;

    public SetStateTrueCoroutine(N.i0_2 mutableState, Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create builds a fresh instance around the same state object, so every run writes to the
        // one state the caller supplied.
        return new SetStateTrueCoroutine(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is passed to create and otherwise ignored.
        return ((SetStateTrueCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z1.p_2.Z(obj);
        this.state.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
