/*
 * One class serves many parameterless actions: invoke() switches on the stored kind and returns
 * whatever the chosen handler returns, so a single kind value decides both the effect and the
 * result's type.
 */
package fun.harshit.studynews.ui;

/** Zero-argument action that calls the no-argument handler selected by kind. */
public final class NoArgThunk implements m2.a_2 {
  public final int kind;

  public NoArgThunk(int kind) { this.kind = kind; }

  @Override
  public final Object invoke() {
    // Kinds 0 to 4 call handlers, 5 to 7 and 13 to 19 return results of create methods in
    // CricketUiKt and NewsUiKt, and 8 to 12 return NewsIcons values, so callers must treat the
    // returned Object by kind.
    switch (kind) {
      case 0: return CricketUiKt$MatchList$1$1$1$1$1.requestRefresh();
      case 1: return CricketUiKt$MatchList$1$1$2$1.requestRefresh();
      case 2: return CricketUiKt$MatchList$1$1$3.enableAllTeams();
      case 3: return NewsUiKt$StoryList$4$1$1$1$1$2.clearRecents();
      case 4: return NewsUiKt$StoryList$4$1$1$1$1$3.resetCategoryPref();
      case 5: return CricketUiKt.createCardState();
      case 6: return CricketUiKt.createBooleanState();
      case 7: return CricketUiKt.createInningsIndexState();
      case 8: return NewsIcons.pinIcon();
      case 9: return NewsIcons.linkIcon();
      case 10: return NewsIcons.layersIcon();
      case 11: return NewsIcons.openIcon();
      case 12: return NewsIcons.hideIcon();
      case 13: return NewsUiKt.createTextState();
      case 14: return NewsUiKt.createSavedQueryState();
      case 15: return NewsUiKt.createInputState();
      case 16: return NewsUiKt.createOffsetState();
      case 17: return NewsUiKt.createNullableTextState();
      case 18: return NewsUiKt.createFlagState();
      case 19: return NewsUiKt.createPageSizeState();
      // Any kind above 19 or below 0 lands here.
      default: return fun.harshit.studynews.ui.WebReaderKt.unitResult();
    }
  }
}
