/*
 * Wraps a callback in an adapter chosen by kind. Kind 0 passes a NewsItem with the callback to the
 * news tab's openStory, and kind 1 to the saved tab's onReadItem. Any other kind receives a
 * Boolean for the match-alert setting.
 */
package fun.harshit.studynews.ui;

import fun.harshit.studynews.data.NewsItem;

public final class StoryCallbackFunction implements m2.c_2 {
    public final int kind;
    public final m2.c_2 callback;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                NewsItem it = (NewsItem) obj;
                return NewsUiKt$NewsTab$3.openStory(this.callback, it);
            case 1:
                NewsItem savedItem = (NewsItem) obj;
                return NewsUiKt$SavedTab$2.onReadItem(this.callback, savedItem);
            default:
                // The argument must be a non-null Boolean, because unboxing null throws
                // NullPointerException.
                boolean enabled = ((Boolean) obj).booleanValue();
                return SettingsUiKt$SettingsScreen$2$1$2$1.setMatchAlerts(this.callback, enabled);
        }
    }

    public StoryCallbackFunction(int i, m2.c_2 callback) {
        this.kind = i;
        this.callback = callback;
    }
}
