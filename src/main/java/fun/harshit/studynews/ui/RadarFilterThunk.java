package fun.harshit.studynews.ui;

/** Zero-argument action over a list, a query and a state holder; kind selects the handler. */
public final class RadarFilterThunk implements m2.a_2 {
  public final java.util.List items;
  public final String query;
  public final N.i0_2 state;
  public final int kind;

  public RadarFilterThunk(java.util.List items, String query, N.i0_2 state, int kind) {
    this.items = items; this.query = query; this.state = state; this.kind = kind;
  }

  @Override
  public final Object invoke() {
    // Items, query and state pass unchanged. Kind 0 adds the watched company, and every other
    // value adds a suggested one.
    switch (kind) {
      case 0: return SettingsUiKt$RadarCard$2$2.addWatchedCompany(items, query, state);
      default: return SettingsUiKt$RadarCard$2$3.addSuggestedCompany(items, query, state);
    }
  }
}
