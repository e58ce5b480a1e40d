/*
 * Formats a status summary from the counters passed in; it reads no state itself, so the caller
 * supplies the current time.
 */
package `fun`.harshit.studynews.sync

/** Builds the settings status line. */
object SyncStatus {
    fun line(
        enabled: Boolean,
        hasToken: Boolean,
        queued: Int,
        sent: Long,
        failed: Long,
        lastUploadAt: Long,
        backfillPending: Boolean,
        now: Long,
    ): String {
        if (!enabled) return "Off. Nothing is sent."
        val parts = buildList {
            if (!hasToken) add("Waiting for the server token (open Study Home once)")
            add("$queued queued, $sent sent, $failed failed")
            // A zero or negative timestamp means no upload has happened.
            add(if (lastUploadAt <= 0) "no upload yet" else "last upload ${ago(now - lastUploadAt)} ago")
            if (backfillPending) add("sending existing data")
        }
        return parts.joinToString(" · ")
    }

    /**
     * Rounds down to whole units; for example, 3,700,000 ms is 3700 s, which is under 5400, so it
     * shows 61m. Negative input shows 0s.
     */
    fun ago(ms: Long): String {
        val s = maxOf(ms / 1000, 0L)
        return when {
            s < 90 -> "${s}s"
            s < 5400 -> "${s / 60}m"
            s < 129600 -> "${s / 3600}h"
            else -> "${s / 86400}d"
        }
    }
}
