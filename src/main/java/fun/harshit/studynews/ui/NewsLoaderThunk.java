package fun.harshit.studynews.ui;

/** Zero-argument action that hands the captured loader to the handler selected by kind. */
public final class NewsLoaderThunk implements m2.a_2 {
  public final NewsLoader loader;
  public final int kind;

  public NewsLoaderThunk(NewsLoader loader, int kind) { this.loader = loader; this.kind = kind; }

  @Override
  public final Object invoke() {
    // Only kind 0 refreshes through the story-list handler. Any other value reaches the news-block
    // handler.
    switch (kind) {
      case 0: return NewsUiKt$StoryList$4$1$1$1.refreshIfIdle(loader);
      default: return TodayUiKt$TodayTab$newsBlock$1.refreshNews(loader);
    }
  }
}
