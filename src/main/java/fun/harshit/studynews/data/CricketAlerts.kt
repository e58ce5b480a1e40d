/*
 * Posts cricket notifications for followed matches by comparing each fetched match with a snapshot
 * saved by the previous check. check fetches matches, keeps the followed ones, runs diffAndNotify
 * and returns the next delay from nextDelaySeconds. reschedule starts or cancels the unique
 * "cricket-alerts" WorkManager job, and scheduleNext chains the following run. The snapshot in
 * NewsEnv key-value storage is the state shared between runs: it is rewritten after every diff and
 * cleared when alerts become inactive. channels registers the two channel ids that post uses.
 */
package `fun`.harshit.studynews.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import `fun`.harshit.studynews.MainActivity
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.R
import `fun`.harshit.studynews.sync.NewsIngest

import java.util.concurrent.TimeUnit

object CricketAlerts {

    private const val WORK = "cricket-alerts"
    const val CH_PLAY = "cricket_play"
    const val CH_RESULT = "cricket_result"

    fun channels(ctx: Context) {
        val nm = ctx.getSystemService(NotificationManager::class.java)!!
        nm.createNotificationChannel(
            NotificationChannel(CH_PLAY, "Cricket: wickets and innings breaks", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "While a followed match is live" })
        nm.createNotificationChannel(
            NotificationChannel(CH_RESULT, "Cricket: match start and result", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "When a followed match starts or ends" })
    }

    /**
     * All three must hold, so turning off system notifications also stops polling on the next
     * reschedule.
     */
    fun active(ctx: Context): Boolean =
        CricketPrefs.alerts && CricketPrefs.hasFollows() && NotificationManagerCompat.from(ctx).areNotificationsEnabled()

    // Poll every 2 minutes while a followed match is live; otherwise wake shortly before the next start.
    internal fun nextDelaySeconds(followed: List<CMatch>): Long {
        if (followed.isNotEmpty() && followed.any { it.live }) return 120
        val nextStart = followed.filter { it.upcoming && it.start > 0 }.minOfOrNull { it.start }
        if (nextStart != null) {
            // Wakes two minutes before the earliest start, e.g. 10 minutes away gives 600 - 120 =
            // 480s; 3 hours away clamps to 3600; a start already passed or under 7 minutes away
            // clamps to 300.
            val wait = (nextStart - System.currentTimeMillis()) / 1000 - 120
            return wait.coerceIn(300, 3600)
        }
        // Reached when no match is live and none has an upcoming start, so it checks hourly.
        return 3600
    }

    fun reschedule(ctx: Context, now: Boolean = false) {
        val wm = WorkManager.getInstance(ctx)
        if (!active(ctx)) {
            wm.cancelUniqueWork(WORK)
            // Clearing the snapshot means the first check after re-enabling only records a
            // baseline, because diffAndNotify skips matches with no previous entry.
            NewsEnv.kvPut(K_SNAP, null)
            return
        }
        // now=true replaces any pending run so a check fires at once; otherwise KEEP leaves a
        // queued run alone and only adds a one-minute run when none exists.
        enqueue(ctx, delayMinutes = if (now) 0L else 1L, policy = if (now) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP)
    }

    /**
     * APPEND_OR_REPLACE queues the request after unfinished work under the same name, or replaces
     * that chain if it failed or was cancelled.
     */
    internal fun scheduleNext(ctx: Context, seconds: Long) =
        enqueue(ctx, delayMinutes = 0L, policy = ExistingWorkPolicy.APPEND_OR_REPLACE, delaySeconds = seconds)

    // A positive delaySeconds takes precedence over delayMinutes.
    private fun enqueue(ctx: Context, delayMinutes: Long, policy: ExistingWorkPolicy, delaySeconds: Long = 0L) {
        // The network constraint can hold the run past its initial delay.
        val req = OneTimeWorkRequest.Builder(CricketWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setInitialDelay(
                if (delaySeconds > 0) delaySeconds else delayMinutes,
                if (delaySeconds > 0) TimeUnit.SECONDS else TimeUnit.MINUTES,
            )
            .build()
        WorkManager.getInstance(ctx).enqueueUniqueWork(WORK, policy, req)
    }

    suspend fun check(ctx: Context): Long {
        if (NewsEnv.token == null) NewsEnv.resolveToken()

        val followed = Cricket.matches().filter { CricketPrefs.followed(it) }
        diffAndNotify(ctx, followed)
        return nextDelaySeconds(followed)
    }

    fun diffAndNotify(ctx: Context, followed: List<CMatch>) {
        val prev = readSnap()
        val events = CricketPrefs.events
        for (m in followed) {
            // Newly followed matches have no entry yet, so they are only recorded this time.
            val p = prev[m.id] ?: continue
            val prevScheduled = p[1].startsWith("Preview") || p[1].startsWith("Upcoming")
            val prevDone = p[1].startsWith("Complete") || p[1].contains("Abandon", ignoreCase = true)
            val who = "${m.t1.name} v ${m.t2.name}"
            val score = Cricket.line(m)
            // Only the first matching branch fires, so a match that went from scheduled straight
            // to complete gets just the result alert.
            when {
                m.complete && !prevDone -> {
                    if ("result" in events) post(ctx, CH_RESULT, m, "Result: $who", m.status.ifBlank { score }, 3)
                }
                m.live && prevScheduled -> {
                    if ("start" in events) post(ctx, CH_RESULT, m, "Started: $who", "${m.format} · ${m.series}".trim(' ', '·'), 1)
                }
                m.live && !prevScheduled && !prevDone -> {
                    // E.g. before "120/3" and "" gives 3 wickets in 1 innings; now "250/8" and
                    // "10/1" gives 9 in 2, so the innings alert fires and the wicket alert is
                    // suppressed.
                    val (prevWkts, prevInnings) = wk(p[2], p[3])
                    val (wkts, innings) = wk(m.s1, m.s2)
                    val prevStatus = p[4]
                    val breakNow = m.status.contains("innings break", ignoreCase = true) &&
                        !prevStatus.contains("innings break", ignoreCase = true)
                    when {
                        "innings" in events && (innings > prevInnings || breakNow) ->
                            post(ctx, CH_PLAY, m, "Innings break: $who", score, 2)
                        "wicket" in events && wkts > prevWkts && innings == prevInnings ->
                            post(ctx, CH_PLAY, m, "Wicket: $who", score, 4)
                    }
                }
            }
        }
        // Written after every pass, so the next check compares against this one, and unfollowed
        // matches drop out.
        writeSnap(followed)
    }

    private fun post(ctx: Context, channel: String, m: CMatch, title: String, text: String?, kind: Int) {
        val open = Intent(Intent.ACTION_VIEW, "studynews://cricket/match/${m.id}".toUri())
            .setClass(ctx, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The code keeps the PendingIntent and notification id distinct per match and kind, e.g.
        // id 1234567 with kind 4 gives 34567 * 10 + 4 = 345674. A later alert of the same kind for
        // that match replaces the earlier one.
        val pi = PendingIntent.getActivity(
            ctx, ((m.id % 100000).toInt() * 10) + kind, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val n = NotificationCompat.Builder(ctx, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title.take(80))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setOnlyAlertOnce(false)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .build()
        // Recorded before notify, so it happens even if posting is refused.
        NewsIngest.cricketAlert(m, title, text, kind)
        try {
            NotificationManagerCompat.from(ctx).notify(((m.id % 100000).toInt() * 10) + kind, n)
        } catch (e: SecurityException) {
            // Notification permission not granted.
        }
    }

    private const val K_SNAP = "cr_snapshot"

    // One line per match: id|state|s1|s2|status
    private fun writeSnap(ms: List<CMatch>) {
        // Replacing pipes and newlines keeps each match on one line with exactly five fields for
        // readSnap.
        fun enc(x: Any) = x.toString().replace('|', '/').replace('\n', ' ')
        NewsEnv.kvPut(K_SNAP, ms.joinToString("\n") {
            listOf(it.id, it.state, it.s1, it.s2, it.status).joinToString("|") { x -> enc(x) }
        })
    }

    private fun readSnap(): Map<Long, List<String>> =
        (NewsEnv.kvGet(K_SNAP) ?: "").lines().mapNotNull {
            val c = it.split('|')
            // Blank lines, lines with under five fields and non-numeric ids are dropped. The id
            // stays at index 0, so callers read state, s1, s2 and status at indexes 1 to 4.
            if (c.size < 5) null else (c[0].toLongOrNull() ?: return@mapNotNull null) to c
        }.toMap()

    private val SCORE = Regex("""(\d+)/(\d+)""")

    // Total wickets across all "runs/wickets" scores, and the number of such scores (innings).
    private fun wk(s1: String, s2: String): Pair<Int, Int> {
        // "250/8 (45)" and "10/1" give matches 8 and 1, so the result is 9 wickets and 2 innings.
        val all = SCORE.findAll("$s1 $s2").toList()
        return all.sumOf { it.groupValues[2].toInt() } to all.size
    }
}
