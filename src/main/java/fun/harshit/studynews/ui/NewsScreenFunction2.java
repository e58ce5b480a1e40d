/*
 * Stores the arguments of three tab renderers so each can be called again from a two-argument
 * invoke that supplies only a composer and flags. Kinds 0 and 1 re-run the saved and news tabs
 * with a String query. Kind 2, which the first constructor always sets, runs the today tab and
 * keeps a CricketLoader in the same query field. Each branch passes the fields in a different
 * order, so any new field must be added to the right constructor and the right call.
 */
package fun.harshit.studynews.ui;

import Z.q_2;

public final class NewsScreenFunction2 implements m2.e_2 {
    public final StoryActions actions;
    /**
     * Passed unchanged as the first of the two ints before the composer, followed by lastIndex.
     */
    public final int firstIndex;
    public final boolean enabled;
    public final int kind;
    public final int lastIndex;
    public final NewsLoader loader;
    public final m2.c_2 onAction;
    public final m2.c_2 onSelect;
    /**
     * Holds a String for kinds 0 and 1 and a CricketLoader for kind 2. The Object type lets one
     * field serve both layouts.
     */
    public final Object query;
    public final q_2 state;

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        switch (this.kind) {
            case 0:
                N.m_2 composer = (N.m_2) obj;
                int flags = ((Integer) changedArg).intValue();
                int changed = this.firstIndex;
                int changedLast = this.lastIndex;
                return NewsUiKt.recomposeSavedTab(this.loader, this.enabled, (String) this.query, this.onSelect, this.actions, this.onAction, this.state, changed, changedLast, composer, flags);
            case 1:
                N.m_2 newsComposer = (N.m_2) obj;
                int newsFlags = ((Integer) changedArg).intValue();
                int newsChanged = this.firstIndex;
                int newsChangedLast = this.lastIndex;
                return NewsUiKt.recomposeNewsTab(this.loader, this.enabled, (String) this.query, this.onSelect, this.actions, this.onAction, this.state, newsChanged, newsChangedLast, newsComposer, newsFlags);
            // Any kind other than 0 and 1 casts query to CricketLoader, so this branch depends on
            // the first constructor having stored one. It also passes enabled before actions and
            // onSelect, an order unlike the other branches.
            default:
                N.m_2 todayComposer = (N.m_2) obj;
                int todayFlags = ((Integer) changedArg).intValue();
                int todayChanged = this.firstIndex;
                int todayChangedLast = this.lastIndex;
                return TodayUiKt.todayTabContent(this.loader, (CricketLoader) this.query, this.enabled, this.actions, this.onSelect, this.onAction, this.state, todayChanged, todayChangedLast, todayComposer, todayFlags);
        }
    }

    public NewsScreenFunction2(NewsLoader newsLoader, CricketLoader cricketLoader, boolean enabled, StoryActions storyActions, m2.c_2 onSelect, m2.c_2 onAction, q_2 modifier, int firstIndex, int lastIndex) {
        // Always selects the today-tab branch. There is no kind parameter.
        this.kind = 2;
        this.loader = newsLoader;
        this.query = cricketLoader;
        this.enabled = enabled;
        this.actions = storyActions;
        this.onSelect = onSelect;
        this.onAction = onAction;
        this.state = modifier;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }

    /**
     * Kind should be 0 or 1 here. Any other value reaches the today branch, where casting the
     * String query to CricketLoader throws.
     */
    public NewsScreenFunction2(NewsLoader newsLoader, boolean enabled, String str, m2.c_2 onSelect, StoryActions storyActions, m2.c_2 onAction, q_2 modifier, int firstIndex, int lastIndex, int kind) {
        this.kind = kind;
        this.loader = newsLoader;
        this.enabled = enabled;
        this.query = str;
        this.onSelect = onSelect;
        this.actions = storyActions;
        this.onAction = onAction;
        this.state = modifier;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }
}
