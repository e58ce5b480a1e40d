/*
 * Acts as a two-argument callback for five UI functions. Each receives the object passed first as
 * an N.m_2 and the second argument as an Integer of flags. The target, callback and index are
 * stored at construction and passed back on each invoke. Target and callback are cast to whatever
 * the chosen kind expects: a story line entry, a teams dialog, a launched effect keyed on an
 * array, an image zoom, or pull-to-refresh content.
 */
package fun.harshit.studynews.ui;

import fun.harshit.studynews.data.NewsItem;

import java.util.List;

import m2.a_2;

public final class ComposeLambdaFunction2 implements m2.e_2 {
    /**
     * Declared as Z1.f_2 and narrowed per kind. It is cast to a_2 in kinds 0, 1 and 3, and to
     * m2.e_2 in kinds 2 and 4.
     */
    public final Z1.f_2 callback;
    /**
     * Passed in every case as the int just before the composer. Its meaning is set by the called
     * function, not by this class.
     */
    public final int index;
    public final int kind;
    /**
     * Holds a NewsItem, a List of teams, an Object[] of keys, a String or a NewsLoader, depending
     * on kind.
     */
    public final Object target;

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        switch (this.kind) {
            case 0:
                N.m_2 composer = (N.m_2) obj;
                // The second argument must be a non-null Integer. Unboxing null throws
                // NullPointerException.
                int flags = ((Integer) changedArg).intValue();
                NewsItem item = (NewsItem) this.target;
                a_2 onClick = (a_2) this.callback;
                int labeled = this.index;
                return ArticleScreenKt.storyLineEntry(item, onClick, labeled, composer, flags);
            case 1:
                N.m_2 dialogComposer = (N.m_2) obj;
                int dialogFlags = ((Integer) changedArg).intValue();
                List teams = (List) this.target;
                a_2 onDismiss = (a_2) this.callback;
                int dialogChanged = this.index;
                return CricketUiKt.showTeamsDialog(teams, onDismiss, dialogChanged, dialogComposer, dialogFlags);
            case 2:
                N.m_2 launchComposer = (N.m_2) obj;
                int launchFlags = ((Integer) changedArg).intValue();
                Object[] keys = (Object[]) this.target;
                m2.e_2 block = (m2.e_2) this.callback;
                int launchChanged = this.index;
                return LoadersKt.restartLaunchedWhileStarted(keys, block, launchChanged, launchComposer, launchFlags);
            case 3:
                N.m_2 zoomComposer = (N.m_2) obj;
                int zoomFlags = ((Integer) changedArg).intValue();
                String str = (String) this.target;
                a_2 action = (a_2) this.callback;
                int zoomChanged = this.index;
                return NewsKitKt.imageZoomRelay(str, action, zoomChanged, zoomComposer, zoomFlags);
            // Kind 4 and any value outside 0 to 3 take this pull-to-refresh branch, which needs a
            // NewsLoader target.
            default:
                N.m_2 refreshComposer = (N.m_2) obj;
                int refreshFlags = ((Integer) changedArg).intValue();
                NewsLoader n = (NewsLoader) this.target;
                m2.e_2 content = (m2.e_2) this.callback;
                int refreshChanged = this.index;
                return PullRefreshKt.recompose(n, content, refreshChanged, refreshComposer, refreshFlags);
        }
    }

    /**
     * The parameter order is target, callback, index, kind. Swapping the last two ints still
     * compiles but selects a different branch. For example, (item, cb, 3, 0) runs the story line
     * with index 3, while (item, cb, 0, 3) tries the zoom branch and fails casting the item to
     * String.
     */
    public ComposeLambdaFunction2(Object obj, Z1.f_2 callback, int i, int kind) {
        this.kind = kind;
        this.target = obj;
        this.callback = callback;
        this.index = i;
    }
}
