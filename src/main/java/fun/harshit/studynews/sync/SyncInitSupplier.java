/*
 * Returns a value on a no-argument invoke and picks among thirteen sources by kind. The sources
 * are initial values from NewsIngest and Snap, current SyncEngine values (queue count, token
 * presence, resolver, sources, prefs), and five JsonElementSerializer factory methods. No argument
 * is needed, because each branch reads from a static method.
 */
package fun.harshit.studynews.sync;

import kotlinx.serialization.json.JsonElementSerializer;

public final class SyncInitSupplier implements m2.a_2 {
    /**
     * Set once by the constructor. Values 0 to 11 have their own case, and every other value uses
     * the last factory.
     */
    public final int kind;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NewsIngest.initIdentity();
            case 1:
                return NewsIngest.initSources();
            case 2:
                return Snap.initValue();
            case 3:
                return SyncEngine.getQueueCount();
            case 4:
                return SyncEngine.hasToken();
            case 5:
                return SyncEngine.getResolver();
            case 6:
                return SyncEngine.getSources();
            case 7:
                return SyncEngine.getPrefs();
            // Kinds 8 to 11 and the default each call a different JsonElementSerializer method, b
            // through f. Kind 12, or any larger or negative value, gets f().
            case 8:
                return JsonElementSerializer.b();
            case 9:
                return JsonElementSerializer.c();
            case 10:
                return JsonElementSerializer.d();
            case 11:
                return JsonElementSerializer.e();
            default:
                return JsonElementSerializer.f();
        }
    }

    public SyncInitSupplier(int i) {
        this.kind = i;
    }
}
