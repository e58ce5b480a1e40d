package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import kotlin.Result;
import kotlin.ResultKt;

/**
 * Process-wide holder. The fields are volatile so the double-checked lazy creation in
 * getOrCreateManager publishes a fully built manager.
 */
public final class ThemeSync {
    public static volatile Manager manager;
    public static volatile boolean loaded;
    public static final ThemeSync INSTANCE = new ThemeSync();

    /**
     * loaded is set before reading, so later calls return at once even when the read fails. A
     * failed read reaches applyJson as null.
     */
    public final void loadCachedTheme(Context context) {
        if (ThemeSync.loaded) {
            return;
        }
        ThemeSync.loaded = true;
        final SharedPreferences store = this.getOrCreateManager(context).store;
        Object json;
        try {
            json = store.getString("json", null);
        } catch (Throwable e) {
            json = ResultKt.createFailure(e);
        }
        ThemeAccess.applyJson((String) (!(json instanceof Result.Failure) ? json : null));
    }

    /**
     * The cached theme is applied synchronously before the sync thread starts. The thread is a
     * daemon, so it does not keep the process alive.
     */
    public final void startSync(Context context) {
        final Manager manager = this.getOrCreateManager(context);
        this.loadCachedTheme(context);
        final Thread thread = new Thread(manager);
        thread.setDaemon(true);
        thread.setName("theme-sync");
        thread.start();
    }

    public final Manager getOrCreateManager(Context context) {
        Manager manager = ThemeSync.manager;
        if (manager == null) {
            synchronized (this) {
                manager = ThemeSync.manager;
                if (manager == null) {
                    final SharedPreferences store = context.getSharedPreferences("theme_sync", Context.MODE_PRIVATE);
                    manager = new Manager();
                    manager.store = store;
                    manager.authority = "com.example.studylauncher.theme";
                    // Only the application context is kept, so the singleton does not hold an
                    // Activity.
                    manager.context = context.getApplicationContext();
                    ThemeSync.manager = manager;
                }
            }
        }
        return manager;
    }

    /**
     * The theme cache and the launcher that shares a theme. Run on the sync thread, it reads the
     * launcher's theme (column "json" of content://authority/theme), caches and applies it. Without
     * the launcher, or when it shares nothing, the theme stays as it is.
     */
    public static final class Manager implements Runnable {
        public SharedPreferences store;
        public String authority;
        public Context context;

        @Override
        public void run() {
            final Uri uri = Uri.parse("content://" + this.authority + "/theme");
            String json = null;
            try (Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                }
            } catch (RuntimeException e) {
                return;
            }
            if (json != null && !json.equals(this.store.getString("json", null))) {
                this.store.edit().putString("json", json).apply();
                ThemeAccess.applyJson(json);
            }
        }
    }
}
