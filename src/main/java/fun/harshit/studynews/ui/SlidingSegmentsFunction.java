/*
 * Binds a segment index and a callback so each segment of a sliding control can set its semantics
 * description. The one-argument invoke supplies only the A_2 object.
 */
package fun.harshit.studynews.ui;

import E0.A_2;

public final class SlidingSegmentsFunction implements m2.c_2 {
    public final int index;
    public final m2.c_2 callback;

    @Override
    public final Object invoke(Object obj) {
        A_2 sem = (A_2) obj;
        return NewsKitKt$SlidingSegments$1.setSegmentDescription(this.callback, this.index, sem);
    }

    public SlidingSegmentsFunction(int i, m2.c_2 callback) {
        this.callback = callback;
        this.index = i;
    }
}
