package `fun`.harshit.studynews.sync

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Builds the upload payload: the record's fields with secret-looking keys
 * stripped recursively, plus identity fields, capped at a byte budget with a
 * `truncated` list of dropped keys. A record's optional row goes into an
 * `upsert` `{table, row}`.
 */
object SyncPayload {
    const val MAX_BYTES = 15_000

    /** Fields that must survive truncation no matter what. */
    private val KEEP = setOf("entityId", "op", "version", "deviceId", "deleted", "subject", "upsert")

    /** Keys matching this are treated as secrets and dropped. */
    private val secret = Regex("pass(word|wd)?|secret|token|api[_-]?key|private[_-]?key|credential|cookie|session|bearer|authorization", RegexOption.IGNORE_CASE)

    /** Strips secret keys recursively through objects and arrays. */
    private fun strip(e: JsonElement): JsonElement = when (e) {
        is JsonObject -> strip(e)
        is JsonArray -> JsonArray(e.map { strip(it) })
        else -> e
    }

    /**
     * Uses find(), so a key is dropped if the pattern matches anywhere in it.
     */
    fun strip(o: JsonObject): JsonObject = JsonObject(
        o.filterKeys { !secret.containsMatchIn(it) }.mapValues { strip(it.value) }
    )

    /** strip → cap → optional upsert `{table, row}`. Deletes also get `deleted: true`. */
    fun build(rec: SyncRec, device: String, maxBytes: Int = MAX_BYTES, dedupeKey: String? = null): JsonObject {
        val merged = buildMap {
            // Identity fields are put after the payload, so they overwrite payload keys with the
            // same names.
            putAll(strip(rec.payload))
            put("entityId", JsonPrimitive(rec.id))
            put("subject", JsonPrimitive(rec.id))
            put("op", JsonPrimitive(rec.op))
            put("version", JsonPrimitive(rec.version))
            put("deviceId", JsonPrimitive(device))
            if (rec.op == "delete") put("deleted", JsonPrimitive(true))
        }
        // When a table is set, the fields get two thirds of the budget to leave room for the
        // upsert. For example, 15000 becomes 10000.
        val capped = fit(JsonObject(merged), if (rec.table != null) maxBytes * 2 / 3 else maxBytes)
        val table = rec.table
        val row = rec.row
        return if (table != null && row != null) {
            // Event tables get a dedupe key (derived from the record identity
            // unless one is given) and a ts; other rows are sent as they are.
            val stableRow = strip(row)
            val dedupedRow = if (table in DEDUPE_TABLES) {
                JsonObject(
                    stableRow + mapOf(
                        "dedupeKey" to JsonPrimitive(
                            dedupeKey ?: SyncKeys.sha(rec.kind + rec.id + rec.version).take(40),
                        ),
                        "ts" to (stableRow["ts"] ?: JsonPrimitive(rec.ts)),
                    ),
                )
            } else {
                stableRow
            }
            // The row gets what the capped fields leave, minus 100 chars for the wrapper. For
            // example, a 9000-char capped object leaves 5900 for the row.
            val boundedRow = fit(dedupedRow, maxBytes - capped.toString().length - 100)
            val ups = JsonObject(mapOf("table" to JsonPrimitive(table), "row" to boundedRow))
            JsonObject(if (capped.isEmpty()) mapOf("upsert" to ups) else capped + ("upsert" to ups))
        } else capped
    }

    private val DEDUPE_TABLES = setOf(
        "gym.health_event", "media.listen_event", "books.reading_event",
        "market.alert_fire", "news.read_event",
    )

    /** Drops the biggest non-essential fields until the object fits, listing them under `truncated`. */
    fun fit(o: JsonObject, maxBytes: Int): JsonObject {
        // Size is the length of the JSON text in chars, not encoded bytes.
        if (o.toString().length <= maxBytes) return o
        val body = LinkedHashMap<String, JsonElement>(o)
        val dropped = mutableListOf<String>()
        // Keep dropping until the remaining fields plus the `truncated` list fit.
        while (body.isNotEmpty()) {
            val attempt = body + ("truncated" to JsonArray(dropped.map { JsonPrimitive(it) }))
            if (JsonObject(attempt).toString().length <= maxBytes) break
            // KEEP fields and primitives whose JSON text is 64 chars or less are never dropped.
            // Only objects, arrays and long values are candidates.
            val biggest = body.filterKeys { it !in KEEP && (body[it] !is JsonPrimitive || body[it].toString().length > 64) }
                .maxByOrNull { it.value.toString().length } ?: break
            body.remove(biggest.key)
            dropped += biggest.key
        }
        return JsonObject(body + ("truncated" to JsonArray(dropped.map { JsonPrimitive(it) })))
    }

}
