package `fun`.harshit.studynews.sync

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Builders for [SyncRec]s and their JSON. */
object Rec {
    /** An upsert whose version follows its payload: unchanged content keeps its key, an edit gets a new one. */
    fun up(kind: String, id: String, ts: Long, payload: JsonObject, table: String? = null, row: JsonObject? = null) =
        SyncRec(kind, id, SyncKeys.contentVersion(payload.toString()), ts, payload, table = table, row = row)

    /** An event: its id already carries its time, so one version serves. */
    fun ev(kind: String, id: String, ts: Long, payload: JsonObject, table: String? = null, row: JsonObject? = null) =
        SyncRec(kind, id, "1", ts, payload, table = table, row = row)

    fun obj(vararg kv: Pair<String, Any?>): JsonObject = JsonObject(kv.associate { it.first to el(it.second) })

    fun el(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to el(it.value) })
        is Iterable<*> -> JsonArray(v.map(::el))
        is Array<*> -> JsonArray(v.map(::el))
        else -> JsonPrimitive(v.toString())
    }

    /** Trimmed, whitespace collapsed, at most [max] chars; null stays null. */
    fun txt(s: String?, max: Int): String? = s?.trim()?.replace(Regex("\\s+"), " ")?.take(max)
}
