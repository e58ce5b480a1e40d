package fun.harshit.studynews.ui;

import android.content.Context;

/** Zero-argument action over a Context and a state holder; kind selects the handler. */
public final class ContextThunk2 implements m2.a_2 {
  public final Context context;
  public final N.i0_2 state;
  public final int kind;

  public ContextThunk2(Context context, N.i0_2 state, int kind) {
    this.context = context; this.state = state; this.kind = kind;
  }

  @Override
  public final Object invoke() {
    // Both handlers get the same context and state. Kind 0 shares, and any other value, not only
    // 1, shows the map.
    switch (kind) {
      case 0: return ArticleScreenKt$ArticleScreen$3$2$1$3$1.shareArticle(context, state);
      default: return ArticleScreenKt$ArticleScreen$3$2$1$3$1.showArticleOnMap(context, state);
    }
  }
}
