/*
 * Holds a NewsItem and a boolean so a no-argument invoke can set the item's read state. Kind 0
 * uses the story card's handler, and any other kind uses NewsUiKt.setReadStatus.
 */
package fun.harshit.studynews.ui;

import fun.harshit.studynews.data.NewsItem;

import m2.a_2;

public final class StoryFlagThunk implements a_2 {
    public final int kind;
    public final NewsItem item;
    /**
     * Fixed at construction, so each instance always applies the same value. Switching between
     * read and unread needs a second instance.
     */
    public final boolean flag;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NewsUiKt$StoryCard$3.setReadState(this.item, this.flag);
            default:
                return NewsUiKt.setReadStatus(this.item, this.flag);
        }
    }

    public StoryFlagThunk(NewsItem newsItem, boolean flag, int i) {
        this.kind = i;
        this.item = newsItem;
        this.flag = flag;
    }
}
