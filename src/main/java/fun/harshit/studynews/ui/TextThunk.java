/*
 * Several handlers reached here share names, setCategory at kind 0 and at the default, toggleTeam
 * at kind 1, but live in different classes, so the kind, not the method name, decides which runs.
 */
package fun.harshit.studynews.ui;

/** Zero-argument action that hands one captured String to the handler selected by kind. */
public final class TextThunk implements m2.a_2 {
  public final String text;
  public final int kind;

  public TextThunk(String text, int kind) { this.text = text; this.kind = kind; }

  @Override
  public final Object invoke() {
    // Any kind other than 0 to 3, including 4, falls to the default.
    switch (kind) {
      case 0: return ComposableSingletons$SettingsUiKt$1.setCategory(text);
      case 1: return ComposableSingletons$SettingsUiKt$2.toggleTeam(text);
      case 2: return ComposableSingletons$SettingsUiKt$4.toggleEvent(text);
      case 3: return CricketUiKt$MatchList$1$1$1$1$2.setFilter(text);
      default: return CricketUiKt$MatchList$1$1$1$1$4.setCategory(text);
    }
  }
}
