/*
 * Pairs an Android Context with a NewsItem so a story card can later run an action with no
 * arguments. Kind 0 opens the item in a browser, and any other kind opens a map for it.
 */
package fun.harshit.studynews.ui;

import android.content.Context;

import fun.harshit.studynews.data.NewsItem;

import m2.a_2;

public final class ContextThunk implements a_2 {
    /**
     * Only 0 is tested. Every other value selects openMapFor.
     */
    public final int kind;
    public final NewsItem item;
    public final Context context;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Context it = (Context) this.context;
                return NewsUiKt$StoryCard$3.openInBrowser(it, this.item);
            default:
                Context concept = (Context) this.context;
                return NewsUiKt$StoryCard$3$1$2$2.openMapFor(concept, this.item);
        }
    }

    public ContextThunk(Context context, NewsItem newsItem, int i) {
        this.kind = i;
        this.context = context;
        this.item = newsItem;
    }
}
