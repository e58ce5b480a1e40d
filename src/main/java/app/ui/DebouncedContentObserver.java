/*
 * Debounces content-change notifications on the given handler. Each onChange drops any pending
 * post of the runnable and posts it again after delayMillis. A burst of changes therefore runs it
 * once, delayMillis after the last change, and the Uri overload takes the same path.
 */
package app.ui;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class DebouncedContentObserver extends ContentObserver {
    public final Handler handler;

    public final Runnable runnable;

    public final long delayMillis;

    @Override
    public final void onChange(boolean b) {
        final Handler handler = this.handler;
        final Runnable runnable = this.runnable;
        handler.removeCallbacks((Runnable)runnable);
        handler.postDelayed((Runnable)runnable, this.delayMillis);
    }
    

    @Override
    public final void onChange(boolean b, Uri uri) {
        onChange(b);
    }
    

    public DebouncedContentObserver(Handler handler, Runnable runnable, long n) {
        super(handler);
        this.handler = handler;
        this.runnable = runnable;
        this.delayMillis = n;
    }
}
