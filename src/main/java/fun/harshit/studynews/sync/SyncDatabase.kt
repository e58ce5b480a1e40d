package `fun`.harshit.studynews.sync

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** One queued record: its stable [key] is what the server acknowledges. */
class OutgoingRecord(val key: String, val ts: Long, val appId: String, val kind: String, val payload: JsonObject)

/** The persistent outgoing queue, with the upload counters beside it. */
class SyncDatabase(context: Context) : SQLiteOpenHelper(context, "keel_sync.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE outgoing (key TEXT PRIMARY KEY, ts INTEGER NOT NULL, app_id TEXT NOT NULL, kind TEXT NOT NULL, payload TEXT NOT NULL)")
        db.execSQL("CREATE TABLE counters (name TEXT PRIMARY KEY, value INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, old: Int, new: Int) {}

    fun queued(): Int = readableDatabase.rawQuery("SELECT COUNT(*) FROM outgoing", null).use { it.moveToFirst(); it.getInt(0) }

    fun counter(name: String): Long =
        readableDatabase.rawQuery("SELECT value FROM counters WHERE name = ?", arrayOf(name)).use { if (it.moveToFirst()) it.getLong(0) else 0L }

    /** Adds [by] to a counter, or sets it when [set]. */
    fun bump(name: String, by: Long, set: Boolean = false) {
        val w = writableDatabase
        w.execSQL("INSERT OR IGNORE INTO counters (name, value) VALUES (?, 0)", arrayOf<Any>(name))
        w.execSQL("UPDATE counters SET value = " + (if (set) "?" else "value + ?") + " WHERE name = ?", arrayOf<Any>(by, name))
    }
}

/** Queue operations over [db]. */
class SyncStore(private val db: SyncDatabase) {
    /** True when the record was queued; a key already queued is left as it is. */
    fun enqueue(r: OutgoingRecord): Boolean = db.writableDatabase.insertWithOnConflict("outgoing", null, ContentValues().apply {
        put("key", r.key); put("ts", r.ts); put("app_id", r.appId); put("kind", r.kind); put("payload", r.payload.toString())
    }, SQLiteDatabase.CONFLICT_IGNORE) != -1L

    /** The oldest [limit] records. */
    fun next(limit: Int): List<OutgoingRecord> =
        db.readableDatabase.rawQuery("SELECT key, ts, app_id, kind, payload FROM outgoing ORDER BY ts, key LIMIT ?", arrayOf(limit.toString())).use { c ->
            buildList {
                while (c.moveToNext()) add(OutgoingRecord(c.getString(0), c.getLong(1), c.getString(2), c.getString(3),
                    Json.parseToJsonElement(c.getString(4)) as JsonObject))
            }
        }

    fun remove(keys: Collection<String>) {
        val w = db.writableDatabase
        w.beginTransaction()
        try { keys.forEach { w.delete("outgoing", "key = ?", arrayOf(it)) }; w.setTransactionSuccessful() } finally { w.endTransaction() }
    }
}

object RecordKeys {
    /** A key from the record's content, for records that come without one. */
    fun derive(device: String, kind: String, ts: Long, content: String): String =
        "$device:$kind:$ts:" + SyncKeys.sha(content).take(16)
}
