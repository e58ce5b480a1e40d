/*
 * A single class covers twenty-three one-argument handlers: the kind set at construction decides
 * both how invoke() casts its argument (Boolean, String, NewsItem, CMatch, DateRange or another
 * type) and which handler receives it, and the handler's result is returned as is.
 */
package fun.harshit.studynews.ui;

/** One-argument function that hands its argument to the handler selected by kind. */
public final class ValueMapper implements m2.c_2 {
  public final int kind;
  public ValueMapper(int kind) { this.kind = kind; }

  @Override
  public final Object invoke(Object value) {
    // The argument's type must match the kind: a String passed where kind 0 expects a Boolean
    // throws ClassCastException, and a null passed to a Boolean kind throws NullPointerException
    // on unboxing, while null passes the String and object casts unchanged.
    switch (kind) {
      // Kinds 0 and 1 call different methods of the same handler class, as do 13 and 14, so the
      // kind alone tells them apart.
      case 0: return ComposableSingletons$SettingsUiKt$3.toggleAllTeams(((Boolean) value).booleanValue());
      case 1: return ComposableSingletons$SettingsUiKt$3.toggleWide(((Boolean) value).booleanValue());
      case 2: return CricketUiKt$TeamsDialog$1.setWide(((Boolean) value).booleanValue());
      case 3: return NewsUiKt$SavedTab$1.matchesNothing((String) value);
      case 4: return NewsUiKt$SavedTab$1.itemKey((fun.harshit.studynews.data.NewsItem) value);
      case 5: return NewsUiKt$SavedTab$1.itemType((fun.harshit.studynews.data.NewsItem) value);
      case 6: return NewsUiKt$StoryCard$3.showSecurityNotice((E0.A_2) value);
      case 7: return NewsUiKt$StoryCard$3.showUnreadNotice((E0.A_2) value);
      case 8: return NewsUiKt$StoryList$4.itemKey((fun.harshit.studynews.data.NewsItem) value);
      case 9: return NewsUiKt$StoryList$4.contentType((fun.harshit.studynews.data.NewsItem) value);
      case 10: return NewsUiKt$StoryList$4$1$1$1.saveRecentSearch((String) value);
      case 11: return NewsUiKt$StoryList$4$1$1$1$1$5.dateLabel((fun.harshit.studynews.data.DateRange) value);
      case 12: return NewsUiKt$StoryList$4$1$1$1$1$5.displaySource((String) value);
      case 13: return NewsUiKt$StoryList$view$2$1$1.isRead((String) value);
      case 14: return NewsUiKt$StoryList$view$2$1$1.isReadStatus((String) value);
      case 15: return SettingsUiKt$SettingsScreen$2$1$1$1.selectDensity((String) value);
      case 16: return SettingsUiKt$SettingsScreen$2$1$1$1.setShowImages(((Boolean) value).booleanValue());
      case 17: return SettingsUiKt$SettingsScreen$2$1$1$1.setOfflinePrefetch(((Boolean) value).booleanValue());
      case 18: return SettingsUiKt$SettingsScreen$2$1$1$1.setHideRead(((Boolean) value).booleanValue());
      case 19: return CricketUiKt.matchKey((fun.harshit.studynews.data.CMatch) value);
      case 20: return HtmlRenderKt.consumeInsetsEvent((E0.A_2) value);
      case 21: return NewsKitKt.setFlipBack((g0.O_2) value);
      // Kind 22 and any other value outside 0 to 21 cast the argument to N.K_2 and reach
      // onDisposeHandle.
      default: return SettingsUiKt.onDisposeHandle((N.K_2) value);
    }
  }
}
