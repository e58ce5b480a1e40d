/*
 * Adapts a one-argument callback into a call to toggleFeed: the constructor captures the feed
 * list, settings, feed, state holder and scope, and each invoke() forwards them along with the
 * argument.
 */
package fun.harshit.studynews.ui;

/** One-argument callback that passes its Boolean argument, with the captured values, to toggleFeed. */
public final class FeedToggleHandler implements m2.c_2 {
  public final java.util.List feeds;
  public final x2.u_2 settings;
  public final fun.harshit.studynews.data.NewsServer.Feed feed;
  public final N.i0_2 state;
  public final X1.O1_2 scope;

  public FeedToggleHandler(java.util.List feeds, x2.u_2 settings, fun.harshit.studynews.data.NewsServer.Feed feed,
                    N.i0_2 state, X1.O1_2 scope) {
    this.feeds = feeds; this.settings = settings; this.feed = feed; this.state = state; this.scope = scope;
  }

  @Override
  public final Object invoke(Object value) {
    // Unboxing throws ClassCastException for a non-Boolean argument and NullPointerException for
    // null.
    return SettingsUiKt$FeedsCard$2.toggleFeed(feeds, settings, feed, state, scope, ((Boolean) value).booleanValue());
  }
}
