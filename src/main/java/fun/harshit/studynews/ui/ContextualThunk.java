/*
 * Three untyped slots let one class serve three handlers; invoke() casts the slots back by kind,
 * so a slot holding the wrong type for its kind throws ClassCastException only when invoked.
 */
package fun.harshit.studynews.ui;

/** Zero-argument action over three captured values; kind selects the handler and how they are cast. */
public final class ContextualThunk implements m2.a_2 {
  public final Object first;
  public final Object second;
  public final Object third;
  public final int kind;
  /**
   * Sets kind 0 and stores scope in third and state in second, the order that copyArticleLink's
   * casts expect.
   */
  public ContextualThunk(y0.u0 item, X1.O1_2 scope, N.i0_2 state) {
    this.kind = 0;
    this.first = item;
    this.third = scope;
    this.second = state;
  }

  public ContextualThunk(Object f, Object s, Object t, int kind) {
    this.kind = kind; this.first = f; this.second = s; this.third = t;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return ArticleScreenKt$ArticleScreen$3$2$1$3$1.copyArticleLink((y0.u0) first, (X1.O1_2) third, (N.i0_2) second);
      case 1: return SettingsUiKt$RadarCard$2.submitCompany((java.util.List) first, (N.i0_2) second, (N.i0_2) third);
      default: return WebReaderKt$WebReaderDialog$2.copyLink((android.content.Context) first, (fun.harshit.studynews.ui.WebCtl) second, (X1.O1_2) third);
    }
  }
}
