package fun.harshit.studynews.ui;

/** Two-argument function that renders a table for the captured innings; kind 0 selects the
 * bowling table, any other kind the batting table. */
public final class InningsPairAction implements m2.e_2 {
  public final fun.harshit.studynews.data.CInnings innings;
  public final int index;
  public final int kind;

  /**
   * Parameters come in the order innings, index, kind. Kind 0 draws the bowling table and every
   * other value the batting table.
   */
  public InningsPairAction(fun.harshit.studynews.data.CInnings innings, int index, int kind) {
    this.kind = kind;
    this.innings = innings;
    this.index = index;
  }

  @Override
  public final Object invoke(Object c, Object changed) {
    int i = kind;
    N.m_2 $composer = (N.m_2) c;
    // Unboxing throws NullPointerException if changed is null. The casts fail if c or changed has
    // another type.
    int $changed = ((Integer) changed).intValue();
    Object result = null;
    switch (i) {
      case 0: result = CricketUiKt.showBowlingTable(innings, index, $composer, $changed); break;
      default: result = CricketUiKt.showBattingTable(innings, index, $composer, $changed); break;
    }
    return result;
  }
}
