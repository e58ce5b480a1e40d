package fun.harshit.studynews.ui;

/** Zero-argument action that hands a captured boolean to the handler selected by kind. */
public final class FlagThunk implements m2.a_2 {
  public final int kind;
  public final boolean flag;

  /**
   * Kind 0 toggles all teams and any other value sets unread-only, both with the captured flag.
   */
  public FlagThunk(int kind, boolean flag) { this.kind = kind; this.flag = flag; }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return CricketUiKt$MatchList$1$1$1$1$3.toggleAllTeams(flag);
      default: return NewsUiKt$StoryList$4$1$1$1$1$5.setUnreadOnly(flag);
    }
  }
}
