package fun.harshit.studynews.ui;

/** Zero-argument action over a boolean and either a state holder (kind 0) or a callback (kind 1). */
public final class BooleanActionThunk implements m2.a_2 {
  public final Object target;
  public final boolean flag;
  public final int kind;

  /**
   * Each constructor fixes kind to match the type it stores in target, so the cast in invoke
   * always holds.
   */
  public BooleanActionThunk(N.i0_2 state, boolean value) { this.kind = 0; this.target = state; this.flag = value; }

  public BooleanActionThunk(m2.c_2 callback, boolean value) { this.kind = 1; this.target = callback; this.flag = value; }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return ArticleScreenKt$ArticleScreen$3$2$1$3$1.toggleReadState((N.i0_2) target, flag);
      default: return NewsUiKt$StoryList$4$1$1$1.invokeWithNegated((m2.c_2) target, flag);
    }
  }
}
