package `fun`.harshit.studynews.sync

import kotlinx.serialization.json.JsonObject

/**
 * One record to sync. [kind], [id] and [version] identify it; [payload] is a
 * JSON object. An optional [table]+[row] is sent by [SyncPayload.build] as an
 * `upsert` `{table, row}` after secret keys are stripped from the row.
 */
data class SyncRec(
    val kind: String,
    val id: String,
    val version: String,
    val ts: Long,
    val payload: JsonObject,
    val op: String = "upsert",
    val table: String? = null,
    val row: JsonObject? = null,
)
