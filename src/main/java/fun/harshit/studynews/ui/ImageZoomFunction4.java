/*
 * Turns a four-argument invoke into a call to the image-zoom relay. It combines the two stored
 * holders with two f0.e_2 values and two floats supplied by the caller.
 */
package fun.harshit.studynews.ui;

import N.e0_2;

public final class ImageZoomFunction4 implements m2.g_2 {
    public final e0_2 zoomHolder;
    public final N.i0_2 viewState;

    public ImageZoomFunction4(e0_2 zoomHolder, N.i0_2 viewState) {
        this.zoomHolder = zoomHolder;
        this.viewState = viewState;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        f0.e_2 n = (f0.e_2) first;
        f0.e_2 c = (f0.e_2) second;
        float zoomScale = ((Float) third).floatValue();
        float currentOffsetX = ((Float) fourth).floatValue();
        return NewsKitKt$ImageZoom$1$1$1$1.scaleAndOffsetRelay(this.zoomHolder, this.viewState, n, c, zoomScale, currentOffsetX);
    }
}
