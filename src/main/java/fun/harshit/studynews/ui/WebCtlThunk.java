package fun.harshit.studynews.ui;

/** Zero-argument action that hands the captured WebCtl to the handler selected by kind. */
public final class WebCtlThunk implements m2.a_2 {
  public final WebCtl webCtl;
  public final int kind;

  public WebCtlThunk(WebCtl webCtl, int kind) { this.webCtl = webCtl; this.kind = kind; }

  @Override
  public final Object invoke() {
    // Kind 0 goes back and 1 goes forward. Kind 2 and any other value reload, so a wrong kind
    // reloads without error.
    switch (kind) {
      case 0: return WebReaderKt$WebReaderDialog$2.webGoBack(webCtl);
      case 1: return WebReaderKt$WebReaderDialog$2.webGoForward(webCtl);
      default: return WebReaderKt$WebReaderDialog$2.reloadWeb(webCtl);
    }
  }
}
