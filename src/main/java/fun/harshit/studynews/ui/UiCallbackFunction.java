/*
 * Turns a one-argument callback into a call that updates one stored N.i0_2 holder, with kind
 * choosing the setter. The setters cover a typed team, news tab input, source, a filters-open
 * flag, saved-tab query, search text, typed company, or a plain string state on the article
 * screen.
 */
package fun.harshit.studynews.ui;

import e0.u_2;

public final class UiCallbackFunction implements m2.c_2 {
    public final int kind;
    /**
     * Every branch passes this same holder, so separate state values need separate instances.
     */
    public final N.i0_2 owner;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String q2 = (String) obj;
                return CricketUiKt$TeamsDialog$1.setTypedTeam(this.owner, q2);
            case 1:
                String input = (String) obj;
                return NewsUiKt$NewsTab$2.setInput(this.owner, input);
            case 2:
                String source = (String) obj;
                return NewsUiKt$NewsTab$2.setSource(this.owner, source);
            case 3:
                // Only kind 3 receives a Boolean and only kind 5 receives an e0.u_2. All other
                // kinds expect a String, so the argument type must follow the kind.
                boolean b = ((Boolean) obj).booleanValue();
                return NewsUiKt$NewsTab$2.setFiltersOpen(this.owner, b);
            case 4:
                String query = (String) obj;
                return NewsUiKt$SavedTab$1$1$1$1.setQuery(this.owner, query);
            case 5:
                u_2 it = (u_2) obj;
                return NewsUiKt$StoryList$4$1$1$1.updateSearchText(this.owner, it);
            case 6:
                String c = (String) obj;
                return SettingsUiKt$RadarCard$2.setTypedCompany(this.owner, c);
            // Kind 7 and any value outside 0 to 6 pass the String to
            // ArticleScreenKt.setStringState.
            default:
                String value = (String) obj;
                return ArticleScreenKt.setStringState(this.owner, value);
        }
    }

    public UiCallbackFunction(N.i0_2 owner, int i) {
        this.kind = i;
        this.owner = owner;
    }
}
