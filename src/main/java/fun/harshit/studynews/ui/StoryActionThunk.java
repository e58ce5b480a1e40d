/*
 * Binds a StoryActions handler to one NewsItem so a story card control can later run an action
 * with no arguments. Kind 0 opens the story, kind 1 shares it, and any other kind calls openItem
 * from the card's nested scope.
 */
package fun.harshit.studynews.ui;

import fun.harshit.studynews.data.NewsItem;

import m2.a_2;

public final class StoryActionThunk implements a_2 {
    public final int kind;
    public final NewsItem item;
    public final StoryActions actions;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                StoryActions it = (StoryActions) this.actions;
                return NewsUiKt$StoryCard$3.openStory(it, this.item);
            case 1:
                StoryActions actions = (StoryActions) this.actions;
                return NewsUiKt$StoryCard$3$1$2$2.shareItem(actions, this.item);
            default:
                StoryActions storyActions = (StoryActions) this.actions;
                return NewsUiKt$StoryCard$3$1$2$2.openItem(storyActions, this.item);
        }
    }

    /**
     * The parameter order is actions, item, kind. Only 0 and 1 are tested, so every other kind
     * selects openItem.
     */
    public StoryActionThunk(StoryActions storyActions, NewsItem newsItem, int i) {
        this.kind = i;
        this.actions = storyActions;
        this.item = newsItem;
    }
}
