/*
 * Serves two call shapes through one invoke: a TopBar call built by the seven-argument constructor
 * and a showCricketTab call built by the six-argument one. The kind field picks the branch, and
 * the untyped first, second and third fields are cast back to the types the chosen constructor
 * stored.
 */
package app.ui;

import fun.harshit.studynews.ui.CricketLoader;
import fun.harshit.studynews.ui.CricketUiKt;

public final class CricketLoaderLambda implements m2.e_2 {
    /**
     * The loader constructor sets this to 2. The other constructor takes it from the caller, which
     * must pass 0 or 1, since any other value lands in the default branch, whose casts expect a
     * CricketLoader and a Long.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Z1.f_2 third;
    public final Z.q_2 modifier;
    public final int flagsA;
    public final int flagsB;

    public CricketLoaderLambda(CricketLoader loader, Long windowId, m2.c_2 onNavigate, Z.q_2 modifier, int flagsA, int flagsB) {
        this.kind = 2;
        this.first = loader;
        this.second = windowId;
        this.third = onNavigate;
        this.modifier = modifier;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    public CricketLoaderLambda(String label, Z.q_2 modifier, m2.a_2 action, m2.f_2 navigationIcon, int flagsA, int flagsB, int kind) {
        this.kind = kind;
        this.first = label;
        this.modifier = modifier;
        this.second = action;
        this.third = navigationIcon;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) object;
                ((Integer) object2).intValue();
                int force = N.d_2.W(this.flagsA | 1);
                ActionComponentsKt.TopBar((String) this.first, modifier, (m2.a_2) this.second, (m2.f_2) this.third, composer, force, this.flagsB);
                return Z1.I_2.a;
            }
            case 1: {
                N.m_2 composer2 = (N.m_2) object;
                ((Integer) object2).intValue();
                int force2 = N.d_2.W(this.flagsA | 1);
                ActionComponentsKt.TopBar((String) this.first, modifier, (m2.a_2) this.second, (m2.f_2) this.third, composer2, force2, this.flagsB);
                return Z1.I_2.a;
            }
            default: {
                N.m_2 composer3 = (N.m_2) object;
                int changed = (Integer) object2;
                // Unlike the TopBar branches, this one passes the Integer on unchanged along with
                // the raw flags and returns the callee's result as is.
                return CricketUiKt.showCricketTab((CricketLoader) this.first, (Long) this.second, (m2.c_2) this.third, modifier, this.flagsA, this.flagsB, composer3, changed);
            }
        }
    }
}
