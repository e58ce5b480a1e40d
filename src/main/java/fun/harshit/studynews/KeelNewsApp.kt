package `fun`.harshit.studynews

import android.app.Application
import androidx.work.Configuration
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import `fun`.harshit.studynews.data.CricketAlerts
import `fun`.harshit.studynews.data.NewsPrefetch
import `fun`.harshit.studynews.sync.NewsIngest
import java.io.File
import okio.Path.Companion.toOkioPath

/**
 * KeelNewsApp — Application + the app-wide Coil image loader: an HttpsOnly interceptor
 * (no cleartext images), a bounded memory/disk cache and cache headers ignored. Also
 * initializes the app services on create.
 */
class KeelNewsApp : Application(), ImageLoaderFactory, Configuration.Provider {
    // WorkManager starts on demand with the default configuration, before onCreate schedules work.
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this).apply {
            // Memory cache is capped at 15% of the memory Coil treats as available to the app.
            memoryCache { MemoryCache.Builder(this@KeelNewsApp).maxSizePercent(0.15).build() }
            // Disk cache lives under cacheDir/news_img, capped at 96 MiB (100,663,296 bytes).
            diskCache {
                DiskCache.Builder()
                    .directory(File(this@KeelNewsApp.cacheDir, "news_img").toOkioPath())
                    .maxSizeBytes((96 * 1024 * 1024).toLong())
                    .build()
            }
            // Cached images are reused whatever cache headers the server sends.
            respectCacheHeaders(false)
            components {
                add(HttpsOnly())
            }
        }.build()
    }

    override fun onCreate() {
        super.onCreate()
        // AnimationSettings (battery-save stretch, reduced motion) reads the app context.
        app.extensions.appContext = this
        // NewsEnv goes first because its lazy services read the lateinit app, which throws until
        // it is set.
        NewsEnv.init(this)
        NewsIngest.init(this)
        // CricketAlerts — create the notification channels and reschedule the alerts.
        CricketAlerts.channels(this)
        CricketAlerts.reschedule(this)
        // NewsPrefetch — schedule the background prefetch.
        NewsPrefetch.schedule(this)
    }
}
