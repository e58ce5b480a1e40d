package fun.harshit.studynews.ui;

/** Zero-argument action that hands a list and a String to the handler selected by kind. */
public final class ListTextThunk implements m2.a_2 {
  public final java.util.List items;
  public final String text;
  public final int kind;

  public ListTextThunk(java.util.List items, String text, int kind) {
    this.items = items; this.text = text; this.kind = kind;
  }

  @Override
  public final Object invoke() {
    // Kind 0 adds the team to items and any other value toggles it, with the same list and text.
    switch (kind) {
      case 0: return CricketUiKt$MatchList$1$1$1$1$3.addTeam(items, text);
      default: return CricketUiKt$TeamsDialog$1$1$2.toggleTeam(items, text);
    }
  }
}
