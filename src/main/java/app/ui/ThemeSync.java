package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide holder. The fields are volatile so the double-checked lazy creation in
 * getOrCreateManager publishes a fully built manager.
 */
public final class ThemeSync {
    public static volatile L0.l_2 manager;
    public static volatile boolean loaded;
    public static final ThemeSync INSTANCE = new ThemeSync();

    /**
     * loaded is set before reading, so later calls return at once even when the read fails. A
     * Z1.n_2 result reaches applyJson as null.
     */
    public final void loadCachedTheme(Context context) {
        if (ThemeSync.loaded) {
            return;
        }
        ThemeSync.loaded = true;
        final Z1.s_2 state = ThemeAccess.themeState;
        final A.o0_2 store = (A.o0_2) this.getOrCreateManager(context).b;
        store.getClass();
        final Object none = null;
        Object json;
        try {
            json = ((SharedPreferences) store.c).getString("json", null);
        } catch (Throwable e) {
            json = Z1.p_2.B(e);
        }
        ThemeAccess.applyJson((String) (!(json instanceof Z1.n_2) ? json : none));
    }

    /**
     * The cached theme is applied synchronously before the sync thread starts. The thread is a
     * daemon, so it does not keep the process alive.
     */
    public final void startSync(Context context) {
        final L0.l_2 orCreateManager = this.getOrCreateManager(context);
        this.loadCachedTheme(context);
        final Thread thread = new Thread(new F1.a_2(6, orCreateManager));
        thread.setDaemon(true);
        thread.setName("theme-sync");
        thread.start();
    }

    public final L0.l_2 getOrCreateManager(Context context) {
        L0.l_2 manager = ThemeSync.manager;
        if (manager == null) {
            synchronized (this) {
                manager = ThemeSync.manager;
                if (manager == null) {
                    final A.o0_2 store = new A.o0_2(context);
                    manager = new L0.l_2();
                    manager.b = store;
                    manager.c = "com.example.studylauncher.theme";
                    // Only the application context is kept, so the singleton does not hold an
                    // Activity.
                    manager.d = context.getApplicationContext();
                    ThemeSync.manager = manager;
                }
            }
        }
        return manager;
    }
}
