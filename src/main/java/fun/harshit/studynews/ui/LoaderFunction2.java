/*
 * Gives a loader's restart function a two-argument form. It passes the stored loader, the index,
 * the composer and the unboxed flags to LoadersKt: restartNewsDrive for kind 0, and
 * restartCricketDrive for any other kind.
 */
package fun.harshit.studynews.ui;

public final class LoaderFunction2 implements m2.e_2 {
    public final int index;
    public final int kind;
    public final Object target;

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        switch (this.kind) {
            case 0:
                N.m_2 composer = (N.m_2) obj;
                int flags = ((Integer) changedArg).intValue();
                return LoadersKt.restartNewsDrive((NewsLoader) this.target, this.index, composer, flags);
            default:
                N.m_2 cricketComposer = (N.m_2) obj;
                int cricketFlags = ((Integer) changedArg).intValue();
                return LoadersKt.restartCricketDrive((CricketLoader) this.target, this.index, cricketComposer, cricketFlags);
        }
    }

    /**
     * The parameter order is index, kind, target. Target must be a NewsLoader when kind is 0 and a
     * CricketLoader otherwise, or invoke throws ClassCastException.
     */
    public LoaderFunction2(int i, int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
        this.index = i;
    }
}
