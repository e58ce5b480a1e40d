/*
 * Coroutine body that sets a MutableState to Boolean.TRUE. Its invoke makes a fresh instance
 * through create and runs invokeSuspend on that instance directly. invokeSuspend has no suspension
 * point, so the state is set within that one call, and invoke returns Unit.
 */
package app.ui;

import d2.Continuation;
import e2.CoroutineSingletons;
import f2.SuspendLambda;
import m2.Function2;
import N.MutableState;
import x2.CoroutineScope;

public final class ValueSetterCoroutine extends SuspendLambda implements Function2 {
    public final MutableState state;

    @Override
    public final Object invoke(Object p1, Object p2) {
        final ValueSetterCoroutine coroutine = (ValueSetterCoroutine) this.create((CoroutineScope) p1, (Continuation) p2);
        final Z1.Unit unit = Z1.Unit.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }
    

    public ValueSetterCoroutine(MutableState state, Continuation completion) {
        super(2, completion);
        this.state = state;
    }


    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each run gets a new instance that shares the same state object.
        return new ValueSetterCoroutine(this.state, completion);
    }


    @Override
    public final Object invokeSuspend(Object result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        Z1.p_2.Z(result);
        final Boolean value = Boolean.TRUE;
        // The write happens on whatever thread runs this coroutine.
        this.state.setValue(value);
        return Z1.Unit.a;
    }
}
