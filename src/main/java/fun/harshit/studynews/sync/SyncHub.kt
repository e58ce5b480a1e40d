package `fun`.harshit.studynews.sync

/** The sync runtime's process-wide parts: the queue, its store, the uploading client and the pause flag. */
object SyncHub {
    var db: SyncDatabase? = null
    var appId: String = "app"
    var store: SyncStore? = null
    var deviceId: () -> String = { "" }
    var client: SyncClient? = null
    @Volatile var paused: Boolean = false

    /** Counts and times for the status line; null before the queue exists. */
    class Stats(val queued: Int, val sent: Long, val failed: Long, val lastUploadAt: Long)

    fun stats(): Stats? = db?.let { Stats(it.queued(), it.counter("sent"), it.counter("failed"), it.counter("last_upload")) }
}
