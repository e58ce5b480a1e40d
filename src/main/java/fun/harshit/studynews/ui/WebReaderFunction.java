/*
 * Adapts three one-argument callbacks around one stored target. Kind 0 stores a chosen DateRange
 * into a news tab state. Kind 1 applies a pulse alpha to a g0.O_2 scope. Any other kind destroys
 * the given WebView through its WebCtl.
 */
package fun.harshit.studynews.ui;

import android.webkit.WebView;

import fun.harshit.studynews.data.DateRange;

public final class WebReaderFunction implements m2.c_2 {
    public final int kind;
    /**
     * Holds an N.f0_2, a p.M_2 or a WebCtl, depending on kind. A wrong pairing fails only when
     * invoke casts it.
     */
    public final Object target;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DateRange it = (DateRange) obj;
                return NewsUiKt$NewsTab$2.setDateRange((N.f0_2) this.target, it);
            case 1:
                g0.O_2 scope = (g0.O_2) obj;
                return CricketUiKt.applyPulseAlpha((p.M_2) this.target, scope);
            default:
                WebView view = (WebView) obj;
                return WebReaderKt.destroyWebView((WebCtl) this.target, view);
        }
    }

    public WebReaderFunction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
