package fun.harshit.studynews.ui;

/** Zero-argument action over a state holder and a three-argument callback; kind selects the handler. */
public final class ArticleCallbackThunk implements m2.a_2 {
  public final N.i0_2 state;
  public final m2.f_2 arg;
  public final int kind;

  /**
   * Parameters come in the order state, kind, arg, which differs from the field order. Kind 0
   * filters by source and anything else by main category.
   */
  public ArticleCallbackThunk(N.i0_2 state, int kind, m2.f_2 arg) {
    this.state = state; this.kind = kind; this.arg = arg;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return ArticleScreenKt$ArticleScreen$3$2$1$10.filterBySource(arg, state);
      default: return ArticleScreenKt$ArticleScreen$3$2$1$9.filterByMainCat(arg, state);
    }
  }
}
