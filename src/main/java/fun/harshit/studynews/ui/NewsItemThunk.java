/*
 * Binds a callback to one news item so that invoke() can later pass both to one of three open
 * handlers chosen by kind.
 */
package fun.harshit.studynews.ui;

import fun.harshit.studynews.data.NewsItem;

/** Zero-argument action over a callback and a news item; kind selects the handler. */
public final class NewsItemThunk implements m2.a_2 {
  public final m2.c_2 callback;
  public final NewsItem item;
  public final int kind;

  public NewsItemThunk(m2.c_2 callback, NewsItem item, int kind) {
    this.callback = callback; this.item = item; this.kind = kind;
  }

  @Override
  public final Object invoke() {
    // Kinds 0 and 1 are exact matches; every other value, not only 2, routes to the third handler.
    switch (kind) {
      case 0: return ArticleScreenKt$ArticleScreen$3$2$1$10.openItem(callback, item);
      case 1: return ArticleScreenKt$ArticleScreen$3$2$1$8$2$2.openOtherItem(callback, item);
      default: return ArticleScreenKt$ArticleScreen$3$2$1$9.openItem(callback, item);
    }
  }
}
