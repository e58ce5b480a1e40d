package fun.harshit.studynews.ui;

/** Zero-argument action that hands another action to the handler selected by kind. */
public final class ActionWrapper implements m2.a_2 {
  public final m2.a_2 action;
  public final int kind;

  public ActionWrapper(m2.a_2 action, int kind) {
    this.action = action;
    this.kind = kind;
  }

  @Override
  public final Object invoke() {
    // Kind 0 goes through the reader dialog's close handler, and any other value through
    // runAction.
    switch (kind) {
      case 0: return WebReaderKt$WebReaderDialog$2.invokeClose(action);
      default: return ArticleScreenKt.runAction(action);
    }
  }
}
