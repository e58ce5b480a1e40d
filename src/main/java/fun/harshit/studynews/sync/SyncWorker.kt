package `fun`.harshit.studynews.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Keep this two-argument constructor; WorkManager's default factory creates workers reflectively
 * through it.
 */
class SyncWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // A single sync pass. A failed or throwing pass asks WorkManager to retry.
        val ok = runCatching { SyncEngine.runOnce() }.getOrDefault(false)
        return if (ok) Result.success() else Result.retry()
    }
}
