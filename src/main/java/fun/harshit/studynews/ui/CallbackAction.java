/*
 * One class stands in for seven callback-taking actions: the constructor stores a kind and a
 * callback, and invoke() switches on kind to pick the handler that receives the callback,
 * returning that handler's result unchanged.
 */
package fun.harshit.studynews.ui;

/** Zero-argument action that hands a captured one-argument callback to the handler selected by
 * kind. */
public final class CallbackAction implements m2.a_2 {
  public final m2.c_2 callback;
  public final int kind;

  public CallbackAction(int kind, m2.c_2 callback) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override
  public final Object invoke() {
    // Kinds 0 through 5 map to fixed handlers; 6 and any other value, negative ones included, fall
    // through to selectNewsTab.
    switch (kind) {
      case 0: return CricketUiKt$CricketTab$4.clearSelection(callback);
      case 1: return CricketUiKt$MatchList$1$1$1$1$1.toggleAlerts(callback);
      case 2: return NewsUiKt$NewsTab$3.clearSelection(callback);
      case 3: return NewsUiKt$SavedTab$2.clearSelection(callback);
      case 4: return TodayUiKt$TodayTab$cricketBlock$1.selectCricketTabFromBlock(callback);
      case 5: return TodayUiKt$TodayTab$cricketBlock$1$1$1.selectCricketTab(callback);
      default: return TodayUiKt$TodayTab$newsBlock$1$1$1.selectNewsTab(callback);
    }
  }
}
