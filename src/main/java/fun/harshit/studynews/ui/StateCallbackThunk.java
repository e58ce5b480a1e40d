package fun.harshit.studynews.ui;

/** Zero-argument action over a callback and a state holder; kind selects the handler. */
public final class StateCallbackThunk implements m2.a_2 {
  public final m2.c_2 callback;
  public final N.i0_2 state;
  public final int kind;

  public StateCallbackThunk(m2.c_2 callback, N.i0_2 state, int kind) {
    this.callback = callback; this.state = state; this.kind = kind;
  }

  @Override
  public final Object invoke() {
    // Both branches call an openOriginal handler with the same arguments. Kind 0 selects one owner
    // and every other value the other.
    switch (kind) {
      case 0: return ArticleScreenKt$ArticleScreen$3$2$1$3$1.openOriginal(callback, state);
      default: return ArticleScreenKt$ArticleScreen$3$2$1$6$1.openOriginal(callback, state);
    }
  }
}
