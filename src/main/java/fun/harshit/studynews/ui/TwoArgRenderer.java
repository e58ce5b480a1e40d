/*
 * Two constructors give the same six fields different meanings: the first sets kind 0 and packs a
 * match, an interactive flag, an open action, padding and two ints; the second sets kind 1 and
 * packs a wide flag, padding, two functions and two slot ints; invoke() unpacks them by kind and
 * adds its own two arguments.
 */
package fun.harshit.studynews.ui;

import Z.q_2;

/** Two-argument function that forwards its arguments with the captured values to the renderer
 * selected by kind. */
public final class TwoArgRenderer implements m2.e_2 {
  public final boolean flag;
  public final int index;
  public final int count;
  public final q_2 layout;
  public final Object first;
  public final Z1.f_2 second;
  public final int kind;

  public TwoArgRenderer(fun.harshit.studynews.data.CMatch match, boolean interactive,
                 m2.a_2 onOpen, q_2 padding, int renderMask, int flags) {
    this.kind = 0;
    this.first = match;
    this.flag = interactive;
    this.second = onOpen;
    this.layout = padding;
    this.index = renderMask;
    this.count = flags;
  }

  public TwoArgRenderer(boolean wide, q_2 padding, m2.e_2 flip, m2.e_2 tile,
                 int flipSlot, int tileSlot) {
    this.kind = 1;
    this.flag = wide;
    this.layout = padding;
    this.first = flip;
    this.second = tile;
    this.index = flipSlot;
    this.count = tileSlot;
  }

  @Override
  public final Object invoke(Object c, Object changed) {
    // The second argument is unboxed as an Integer, so null or a non-Integer throws before either
    // renderer runs.
    switch (kind) {
      case 0: return CricketUiKt.showMatchCard((fun.harshit.studynews.data.CMatch) first, flag, (m2.a_2) second, layout, index, count, (N.m_2) c, ((Integer) changed).intValue());
      default: return NewsKitKt.flipTileRelay(flag, layout, (m2.e_2) first, (m2.e_2) second, index, count, (N.m_2) c, ((Integer) changed).intValue());
    }
  }
}
