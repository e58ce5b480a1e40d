/*
 * Turns the prefetch preference into WorkManager state. schedule either cancels the unique
 * periodic job or enqueues it to run every six hours, but only on unmetered networks while the
 * battery is not low.
 */
package `fun`.harshit.studynews.data

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/** Schedules [PrefetchWorker] every 6 hours on an unmetered network with battery not low;
 *  cancels it when prefetching is turned off. */
object NewsPrefetch {
    private const val WORK = "news-prefetch"
    const val COUNT = 20

    fun schedule(ctx: Context) {
        val wm = WorkManager.getInstance(ctx)
        if (!NewsPrefs.prefetch) { wm.cancelUniqueWork(WORK); return }
        val req = PeriodicWorkRequest.Builder(PrefetchWorker::class.java, 6, TimeUnit.HOURS)
            .setConstraints(Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .setRequiresBatteryNotLow(true)
                .build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.MINUTES)
            .build()
        // KEEP leaves an already enqueued job as it is, so new interval or constraint values apply
        // only after the job is cancelled, for example by turning prefetching off.
        wm.enqueueUniquePeriodicWork(WORK, ExistingPeriodicWorkPolicy.KEEP, req)
    }
}
