/*
 * Function1 that receives an E0.A_2 and passes it, with a one-element list, to E0.m_2.v.a. The
 * list holds an E0.d_2 made from key and a ThunkAction that wraps source. The kind field picks the
 * ThunkAction kind: 0 gives kind 0, and any other value gives kind 1. In ThunkAction both of these
 * kinds run source and return Boolean.TRUE.
 */
package app.ui;

import java.util.List;

import m2.Function0;
import m2.Function1;

public final class ListWriterLambda implements Function1 {
    public final int kind;

    public final String key;

    public final Function0 source;

    public ListWriterLambda(String str, Function0 source, int i) {
        super();
        this.kind = i;
        this.key = str;
        this.source = source;
    }


    @Override
    public final Object invoke(Object receiver) {
        final Z1.Unit unit = Z1.Unit.a;
        final String key = this.key;
        final Function0 source = this.source;
        final int kind = this.kind;
        final E0.A_2 obj = (E0.A_2) receiver;
        // Every kind other than 0 takes the default branch, which differs from case 0 only in the
        // ThunkAction kind.
        switch (kind) {
            case 0: {
                final List o2 = Z1.K_2.Z(new E0.d_2(key, new ThunkAction(source, 0)));
                final s2.i_2[] properties = E0.y_2.a;
                final E0.z_2 keys = E0.m_2.v;
                final s2.i_2 property = E0.y_2.a[25];
                keys.a(obj, o2);
                return unit;
            }
            default: {
                final List o = Z1.K_2.Z(new E0.d_2(key, new ThunkAction(source, 1)));
                final s2.i_2[] properties = E0.y_2.a;
                final E0.z_2 keys = E0.m_2.v;
                final s2.i_2 property = E0.y_2.a[25];
                keys.a(obj, o);
                return unit;
            }
        }
    }
}
