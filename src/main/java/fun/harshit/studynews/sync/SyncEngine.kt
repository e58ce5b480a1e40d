/*
 * SyncEngine is a process-wide singleton that turns app records into queued upload payloads and
 * drives their upload through WorkManager jobs that run SyncWorker. Calls to init wire a shared
 * database, store and client into SyncHub, and most other methods return early until init has run.
 * emit puts records on a single background thread and then schedules a delayed flush. runOnce runs
 * backfill for the current generation and then flushes; the generation counter, the "done" marker
 * and the per-source cursors live in shared preferences, so resendAll can restart backfill from
 * the beginning.
 */
package `fun`.harshit.studynews.sync

import android.app.Application
import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object SyncEngine {
    const val SCHEMA = 1

    private lateinit var app: Application
    @Volatile private var ready = false
    private var appId = "app"
    var maxPayload = SyncPayload.MAX_BYTES
    private var hasTokenFn: () -> Boolean = { false }
    private var resolveFn: () -> Unit = {}
    private var sourcesFn: () -> List<BackfillSource> = { emptyList() }
    /**
     * One daemon thread keeps puts in call order and off the caller's thread, and it does not keep
     * the process alive.
     */
    private val io = Executors.newSingleThreadExecutor { r -> Thread(r, "sync-emit").apply { isDaemon = true } }
    /**
     * Allows only one runOnce pass at a time, so the periodic, flush and backfill jobs never run
     * backfill concurrently.
     */
    private val runLock = Mutex()

    private val prefs by lazy { app.getSharedPreferences("keel_sync", Context.MODE_PRIVATE) }

    private val net = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    private val progress = object : SyncProgress {
        override fun cursor(source: String) = prefs.getString("cur_$source", null)
        // A null key removes the "cur_<source>" entry, so cursor() then returns null for that
        // source.
        override fun setCursor(source: String, key: String?) {
            prefs.edit().also { e -> if (key == null) e.remove("cur_$source") else e.putString("cur_$source", key) }.apply()
        }
    }

    fun init(app: Application, appId: String, baseUrl: String,
             deviceId: () -> String, token: () -> String?, resolve: () -> Unit,
             sources: () -> List<BackfillSource>) {
        // Later calls are ignored, and an existing SyncHub database is reused rather than rebuilt.
        if (ready) return
        this.app = app
        this.appId = appId
        hasTokenFn = { !token().isNullOrBlank() }
        resolveFn = resolve
        sourcesFn = sources
        if (SyncHub.db == null) {
            val database = SyncDatabase(app)
            SyncHub.db = database
            SyncHub.appId = appId
            val store = SyncStore(database)
            SyncHub.store = store
            SyncHub.deviceId = deviceId
            SyncHub.client = SyncClient(store, database, appId, { deviceId() },
                SyncUploader(token, baseUrl, null))
        }
        ready = true
        // put checks paused, so this keeps it in step with the stored enabled flag.
        SyncHub.paused = !getEnabled()
        schedule()
    }

    val application: Application get() = app

    private fun gen(): Int = prefs.getInt("gen", 0)

    /**
     * Returns false when there is no store, when sync is paused, or when enqueue throws; otherwise
     * it returns what enqueue reports.
     */
    private fun put(rec: SyncRec, gen: Int): Boolean {
        val device = SyncHub.deviceId().ifBlank { "unknown" }
        var key = SyncKeys.key(appId, device, rec.kind, rec.id, rec.version, gen)
        val kind = rec.kind
        val payload = SyncPayload.build(rec, device, maxPayload, key)
        val ts = rec.ts
        val hubAppId = SyncHub.appId
        val store = SyncHub.store
        if (store == null || SyncHub.paused) return false
        return try {
            // Without a key, derive one from the record's content.
            if (key == null) {
                key = RecordKeys.derive(SyncHub.deviceId().ifBlank { "unknown" }, kind, ts, payload.toString())
            }
            store.enqueue(OutgoingRecord(key, ts, hubAppId, kind, payload))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Each record gets its own runCatching, so one bad record does not stop the rest of a batch;
     * gen is read when the put runs, not when emit is called.
     */
    fun emit(rec: SyncRec) { if (ready && getEnabled()) io.execute { runCatching { put(rec, gen()) }; flushSoon() } }
    fun emitAll(rs: List<SyncRec>) { if (ready && getEnabled() && rs.isNotEmpty()) io.execute { rs.forEach { runCatching { put(it, gen()) } }; flushSoon() } }

    fun flushSoon() {
        if (!ready) return
        // KEEP means a pending flush is not replaced, so a burst of emits within its 20-second
        // delay ends up in one upload.
        WorkManager.getInstance(app).enqueueUniqueWork(
            "keel-sync-flush", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<SyncWorker>().setConstraints(net)
                .setInitialDelay(20, TimeUnit.SECONDS).build())
    }

    fun statusLine(): String {
        val s = SyncHub.stats()
        return SyncStatus.line(getEnabled(), hasTokenFn(), s?.queued ?: 0, s?.sent ?: 0L,
            s?.failed ?: 0L, s?.lastUploadAt ?: 0L, backfillPending, System.currentTimeMillis())
    }

    /**
     * An enabled flag that was never stored counts as true.
     */
    fun getEnabled(): Boolean = ready && prefs.getBoolean("enabled", true)

    fun setEnabled(on: Boolean) {
        if (!ready) return
        prefs.edit().putBoolean("enabled", on).apply()
        SyncHub.paused = !on
        // Removing "done" makes backfillPending true, so turning sync back on starts a full
        // backfill.
        if (on) { prefs.edit().remove("done").apply(); startBackfill() }
    }

    val isReady: Boolean get() = ready

    // The backfill of the current generation is done once "done" holds "<gen>:1".
    val backfillPending: Boolean
        get() = ready && prefs.getString("done", "") != "${gen()}:1"

    suspend fun runOnce(): Boolean = runLock.withLock {
        if (!ready || !getEnabled()) return true
        // Token resolution runs off the caller's dispatcher, and its failures are ignored.
        withContext(Dispatchers.IO) { if (!hasTokenFn()) runCatching { resolveFn() } }

        var converged = true
        if (backfillPending) {
            // g is captured once, so every record in this pass is keyed with the generation the
            // pass started under.
            val g = gen()
            val result = BackfillRunner(
                sourcesFn(),
                progress,
                { put(it, g) },
                { runCatching { SyncHub.client?.run(false, 50) } },
                { SyncHub.stats()?.queued ?: 0 },
                { delay(it) },
            ).run()
            // The pass is marked done only if resendAll did not bump the generation meanwhile;
            // otherwise a stale pass would mark the new generation as done.
            if (result.complete) { if (g == gen()) prefs.edit().putString("done", "$g:1").apply() }
            else converged = false
            // resendAll ran during this pass, which then set cursors again: they are cleared and
            // the pass retried, so the new generation starts every source from the beginning.
            if (g != gen()) { sourcesFn().forEach { progress.setCursor(it.name, null) }; converged = false }
        }
        // A failed or missing flush does not count against the result; only a reported failure does.
        val flushed = runCatching { SyncHub.client?.run(false, 50) }.getOrNull()
        // For example, a complete backfill plus a flush reporting failed=true returns false, and
        // an incomplete backfill with a good flush also returns false.
        return flushed?.failed != true && converged
    }

    fun schedule() {
        WorkManager.getInstance(app).enqueueUniquePeriodicWork(
            "keel-sync-periodic", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<SyncWorker>(15, TimeUnit.MINUTES).setConstraints(net).build())
        if (backfillPending && getEnabled()) startBackfill()
    }

    private fun startBackfill() {
        WorkManager.getInstance(app).enqueueUniqueWork(
            "keel-sync-backfill", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<SyncWorker>().setConstraints(net)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS).build())
    }

    fun resendAll() {
        if (!ready || !getEnabled()) return
        // Later puts pass the new gen to SyncKeys.key, and the removed "done" marker makes
        // backfillPending true again.
        prefs.edit().putInt("gen", gen() + 1).remove("done").apply()
        sourcesFn().forEach { progress.setCursor(it.name, null) }
        startBackfill()
    }
}
