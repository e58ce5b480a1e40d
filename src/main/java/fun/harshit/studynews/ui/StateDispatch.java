/*
 * Wraps one state holder with a kind so that invoke() passes that holder to the matching handler
 * from the article, cricket or settings code and returns its result unchanged.
 */
package fun.harshit.studynews.ui;

/** Zero-argument action that hands one state holder to the handler selected by kind. */
public final class StateDispatch implements m2.a_2 {
  public final N.i0_2 state;
  public final int kind;

  public StateDispatch(N.i0_2 state, int kind) { this.state = state; this.kind = kind; }

  @Override
  public final Object invoke() {
    // Kinds 0 to 7 have their own cases; 8 and any value outside 0 to 7 reach hideClearDialog.
    switch (kind) {
      case 0: return ArticleScreenKt$ArticleScreen$3$2$1$8$1.flipToSources(state);
      case 1: return ArticleScreenKt$ArticleScreen$3$2$1$8$2.flipToOthers(state);
      case 2: return CricketUiKt$CricketTab$3.showEditTeams(state);
      case 3: return SettingsUiKt$FeedsCard$2.retryFeedsLoad(state);
      case 4: return SettingsUiKt$RadarCard$2.retryRadarLoad(state);
      case 5: return SettingsUiKt$SettingsScreen$2$1$1$1.showClearDialog(state);
      case 6: return ArticleScreenKt.clearStringState(state);
      case 7: return CricketUiKt.resetAlertFlag(state);
      default: return SettingsUiKt.hideClearDialog(state);
    }
  }
}
