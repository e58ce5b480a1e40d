/*
 * SyncUploader posts one batch as a JSON object and returns the keys the server lists under
 * "accepted". SyncClient.run pulls batches from the store oldest first and uploads each one. It
 * deletes only the accepted records and updates the sent, failed and last_upload counters. The
 * loop ends when the queue is empty, when an IOException is thrown, or when a batch is only partly
 * accepted.
 */
package `fun`.harshit.studynews.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/** Posts a batch of records to the sync server with the token; answers the keys it accepted. */
class SyncUploader(private val token: () -> String?, private val baseUrl: String, http: OkHttpClient?) {
    private val http = http ?: OkHttpClient()

    fun upload(appId: String, deviceId: String, records: List<OutgoingRecord>): List<String> {
        // A missing or blank token throws IOException, which run counts as a failed batch.
        val t = token()?.takeIf { it.isNotBlank() } ?: throw IOException("No sync token")
        val body = JsonObject(mapOf(
            "appId" to JsonPrimitive(appId), "deviceId" to JsonPrimitive(deviceId),
            "schema" to JsonPrimitive(SyncEngine.SCHEMA),
            "records" to JsonArray(records.map {
                JsonObject(mapOf("key" to JsonPrimitive(it.key), "ts" to JsonPrimitive(it.ts), "appId" to JsonPrimitive(it.appId),
                    "kind" to JsonPrimitive(it.kind), "payload" to it.payload))
            }),
        ))
        val req = Request.Builder().url(baseUrl).header("Authorization", "Bearer $t")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        http.newCall(req).execute().use { res ->
            if (!res.isSuccessful) throw IOException("Sync server ${res.code}")
            val root = Json.parseToJsonElement(res.body?.string().orEmpty()) as JsonObject
            // A response without "accepted" gives an empty list, so run counts the whole batch as
            // failed.
            return root["accepted"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
        }
    }
}

/** Sends the queue in batches; accepted records leave it, and the counters record the outcome. */
class SyncClient(
    private val store: SyncStore,
    private val db: SyncDatabase,
    private val appId: String,
    private val deviceId: () -> String,
    private val uploader: SyncUploader,
) {
    class RunResult(val sent: Int, val failed: Boolean)

    /** Uploads everything queued, [limit] records a batch; skipped while paused unless [force]. */
    suspend fun run(force: Boolean, limit: Int): RunResult = withContext(Dispatchers.IO) {
        /**
         * Being paused counts as neither sent nor failed.
         */
        if (SyncHub.paused && !force) return@withContext RunResult(0, false)
        var sent = 0
        while (true) {
            val batch = store.next(limit)
            if (batch.isEmpty()) break
            val accepted = try {
                uploader.upload(appId, deviceId(), batch).toSet()
            } catch (e: IOException) {
                // The records stay queued, so the next run retries them first.
                db.bump("failed", batch.size.toLong())
                return@withContext RunResult(sent, true)
            }
            val done = batch.filter { it.key in accepted }
            store.remove(done.map { it.key })
            sent += done.size
            db.bump("sent", done.size.toLong())
            db.bump("last_upload", System.currentTimeMillis(), set = true)
            // Stopping here matters because next returns the oldest records, and rejected ones
            // would come back at once and loop forever. For example, a batch of 50 with 48
            // accepted removes 48, adds 48 to sent and 2 to failed, then returns failed.
            if (done.size < batch.size) {
                db.bump("failed", (batch.size - done.size).toLong())
                return@withContext RunResult(sent, true)
            }
        }
        RunResult(sent, false)
    }
}
