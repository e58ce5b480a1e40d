/*
 * Four-argument function that runs one of two stored V.b_2 blocks, picked by the Boolean second
 * argument, giving each the composer and 0.
 */
package app.ui;

public final class ConditionalContentLambda implements m2.g_2 {
    public final V.b_2 ifTrue;
    public final V.b_2 ifFalse;

    public ConditionalContentLambda(V.b_2 ifTrue, V.b_2 ifFalse) {
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    @Override
    public final Object invoke(Object param1, Object param2, Object param3, Object param4) {
        o.j_2 scope = (o.j_2) param1;
        // Unboxing the second argument means a null here throws before either block runs.
        boolean showState = (Boolean) param2;
        N.m_2 composer = (N.m_2) param3;
        ((Number) param4).intValue();
        N.q_2 composerImpl = (N.q_2) composer;
        // Each branch brackets its block with R, using its own constant, and a matching p(false),
        // so keep the pair together when editing either branch.
        if (showState) {
            composerImpl.R(48640024);
            this.ifTrue.invoke(composerImpl, 0);
            composerImpl.p(false);
        } else {
            composerImpl.R(48640470);
            this.ifFalse.invoke(composerImpl, 0);
            composerImpl.p(false);
        }
        return Z1.I_2.a;
    }
}
