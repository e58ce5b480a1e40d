package fun.harshit.studynews.ui;

/** Zero-argument action that hands one captured value to the handler selected by kind. */
public final class ScopeThunk implements m2.a_2 {
  public final X1.O1_2 scope;
  public final int kind;

  public ScopeThunk(X1.O1_2 scope, int kind) { this.scope = scope; this.kind = kind; }

  @Override
  public final Object invoke() {
    // Kind 0 clears downloads. Any other value shows the downloads-blocked message with the same
    // scope.
    switch (kind) {
      case 0: return SettingsUiKt$SettingsScreen$2$1$1$1.clearDownloaded(scope);
      default: return WebReaderKt$WebReaderDialog$2.showDownloadsBlocked(scope);
    }
  }
}
