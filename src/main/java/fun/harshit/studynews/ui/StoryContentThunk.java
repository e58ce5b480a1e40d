/*
 * Stores a NewsItem and a UI state holder so story card controls can later run an action with no
 * arguments. Kind 0 hides the story. Kind 1 toggles its saved state from the card's nested scope,
 * and any other kind toggles it through NewsUiKt.toggleSaveAction. Both fields go straight to the
 * chosen handler on every invoke.
 */
package fun.harshit.studynews.ui;

import X1.O1_2;

import fun.harshit.studynews.data.NewsItem;

import m2.a_2;

public final class StoryContentThunk implements a_2 {
    public final int kind;
    public final NewsItem item;
    public final O1_2 uiState;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                NewsItem thisItem = (NewsItem) this.item;
                return NewsUiKt$StoryCard$3.hideStory(thisItem, this.uiState);
            case 1:
                NewsItem savedItem = (NewsItem) this.item;
                return NewsUiKt$StoryCard$3$1$2$2.toggleSaveItem(savedItem, this.uiState);
            default:
                NewsItem toggledItem = (NewsItem) this.item;
                return NewsUiKt.toggleSaveAction(toggledItem, this.uiState);
        }
    }

    public StoryContentThunk(NewsItem newsItem, O1_2 uiState, int i) {
        this.kind = i;
        this.item = newsItem;
        this.uiState = uiState;
    }
}
