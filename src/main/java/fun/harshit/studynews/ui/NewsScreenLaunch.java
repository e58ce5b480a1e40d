/*
 * Stores the twenty inputs of the story list renderer so NewsUiKt.recomposeStoryList can be called
 * again from a two-argument invoke that supplies only a composer and flags.
 */
package fun.harshit.studynews.ui;

import Z.q_2;

import fun.harshit.studynews.data.DateRange;

import java.util.List;

public final class NewsScreenLaunch implements m2.e_2 {
    public final NewsLoader loader;
    public final List items;
    public final String query;
    public final m2.c_2 onQuery;
    public final String source;
    public final String title;
    public final boolean showAll;
    public final DateRange range;
    public final m2.c_2 onRange;
    public final String region;
    public final m2.c_2 onRegion;
    public final boolean compact;
    public final m2.c_2 onCompact;
    public final String label;
    public final StoryActions actions;
    public final String tag;
    public final q_2 state;
    public final int page;
    public final int firstIndex;
    public final int lastIndex;

    /**
     * There is only one behaviour here, so the class has no kind field. Every call forwards the
     * eighteen stored values, then firstIndex and lastIndex, then the composer and the unboxed
     * flags.
     */
    @Override
    public final Object invoke(Object obj, Object changedArg) {
        N.m_2 composer = (N.m_2) obj;
        int flags = ((Integer) changedArg).intValue();
        int changed = this.firstIndex;
        int changedLast = this.lastIndex;
        // The argument order must match recomposeStoryList exactly. Several neighbours share a
        // type (String, m2.c_2, boolean), so swapping them compiles but passes the wrong values.
        return NewsUiKt.recomposeStoryList(this.loader, this.items, this.query, this.onQuery, this.source, this.title, this.showAll, this.range, this.onRange, this.region, this.onRegion, this.compact, this.onCompact, this.label, this.actions, this.tag, this.state, this.page, changed, changedLast, composer, flags);
    }

    /**
     * Each parameter is stored one for one in declaration order. Nothing is validated, and the
     * list is kept by reference.
     */
    public NewsScreenLaunch(NewsLoader newsLoader, List list, String query, m2.c_2 onQuery, String source, String title, boolean showAll, DateRange dateRange, m2.c_2 onRange, String region, m2.c_2 onRegion, boolean compact, m2.c_2 onCompact, String label, StoryActions storyActions, String tag, q_2 modifier, int page, int firstIndex, int lastIndex) {
        this.loader = newsLoader;
        this.items = list;
        this.query = query;
        this.onQuery = onQuery;
        this.source = source;
        this.title = title;
        this.showAll = showAll;
        this.range = dateRange;
        this.onRange = onRange;
        this.region = region;
        this.onRegion = onRegion;
        this.compact = compact;
        this.onCompact = onCompact;
        this.label = label;
        this.actions = storyActions;
        this.tag = tag;
        this.state = modifier;
        this.page = page;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }
}
