/*
 * Delays a lookup until invoke and keeps its input in target. Kind 0 reads a device id from an
 * Application through NewsIngest. Any other kind passes a stored m2.a_2 to SyncEngine.hasText.
 */
package fun.harshit.studynews.sync;

import android.app.Application;

public final class SyncTaskSupplier implements m2.a_2 {
    public final int kind;
    /**
     * An Application for kind 0, and an m2.a_2 for any other kind. Nothing checks this until
     * invoke casts it.
     */
    public final Object target;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Application app = (Application) this.target;
                return NewsIngest.getDeviceId(app);
            default:
                m2.a_2 next = (m2.a_2) this.target;
                return SyncEngine.hasText(next);
        }
    }

    public SyncTaskSupplier(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
