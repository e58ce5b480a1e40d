package `fun`.harshit.studynews.sync

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * Snapshots by name (feeds, prefs, radar, saved): each new snapshot is diffed against the last one,
 * new or changed records are emitted, and ids that disappeared get a tombstone of [apply]'s deletedKind.
 */
object Snap {
    private val sp by lazy { SyncEngine.application.getSharedPreferences("keel_sync_snap", Context.MODE_PRIVATE) }

    @Synchronized
    fun apply(name: String, recs: List<SyncRec>, deletedKind: String) {
        val last = runCatching { Json.parseToJsonElement(sp.getString(name, null)!!) as JsonObject }.getOrNull()
            ?.mapValues { it.value.jsonPrimitive.content }.orEmpty()
        val now = recs.associate { it.id to it.version }
        val ts = System.currentTimeMillis()
        SyncEngine.emitAll(recs.filter { last[it.id] != it.version } + (last.keys - now.keys).map {
            SyncRec(deletedKind, it, SyncKeys.tombstoneVersion(ts), ts, Rec.obj("id" to it), op = "delete")
        })
        sp.edit().putString(name, JsonObject(now.mapValues { JsonPrimitive(it.value) }).toString()).apply()
    }
}
