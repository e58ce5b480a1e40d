/*
 * Runs one of six delayed UI actions on a single stored object, whose type depends on kind. The
 * object is a NewsItem to unhide, an O0_2 for dismissing a menu, a v.z_2 for a count, a List to
 * mark all read, an N.f0_2 category state to reset, or an L.r_2 pull state to test.
 */
package fun.harshit.studynews.ui;

import X1.O0_2;

import fun.harshit.studynews.data.NewsItem;

import java.util.List;

import m2.a_2;

public final class StoryThunk implements a_2 {
    public final int kind;
    /**
     * Declared as Object because each kind stores a different type. The cast in invoke is the only
     * check, so a mismatched pairing fails only when the action runs.
     */
    public final Object item;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                NewsItem it = (NewsItem) this.item;
                return NewsUiKt$StoryCard$3.unhideStory(it);
            case 1:
                O0_2 mod = (O0_2) this.item;
                return NewsUiKt$StoryCard$3.dismissMenu(mod);
            case 2:
                v.z_2 drive = (v.z_2) this.item;
                return NewsUiKt$StoryList$3$1.firstCount(drive);
            case 3:
                List list = (List) this.item;
                return NewsUiKt$StoryList$4$1$1$1.markAllReadAction(list);
            case 4:
                N.f0_2 menu = (N.f0_2) this.item;
                return NewsUiKt$StoryList$4$1$1$1$1$3.resetCategory(menu);
            // Kind 5, and any value outside 0 to 4, lands here and needs an L.r_2.
            default:
                L.r_2 pullState = (L.r_2) this.item;
                return PullRefreshKt$NewsPullRefresh$1$1.isPulledFully(pullState);
        }
    }

    public StoryThunk(int i, Object obj) {
        this.kind = i;
        this.item = obj;
    }
}
