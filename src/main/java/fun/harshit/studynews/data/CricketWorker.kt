package `fun`.harshit.studynews.data

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import `fun`.harshit.studynews.NewsEnv
import java.util.concurrent.CancellationException

/**
 * Background cricket watcher: runs [CricketAlerts.check] while alerts are active and
 * schedules the next run with the delay it returns.
 */
class CricketWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        if (!CricketAlerts.active(applicationContext)) {
            // Turned off since the last poll: clear state so a later re-enable starts clean
            NewsEnv.kvPut("cr_snapshot", null)
            return Result.success()
        }
        // Anything but a cancel still reschedules the next poll, with the fallback delay.
        val next = try {
            CricketAlerts.check(applicationContext)
        } catch (e: CancellationException) {
            // Rethrowing keeps a cancelled run from scheduling another poll.
            throw e // let cancellation propagate
        } catch (e: Exception) {
            // Any other failure falls back to a fixed delay, in the same unit that check returns.
            900L
        }
        CricketAlerts.scheduleNext(applicationContext, next)
        return Result.success()
    }
}
