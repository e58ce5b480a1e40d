/*
 * A mutable map whose contents live in a chain of snapshot state records, each holding an
 * immutable persistent map. Reads take the record readable in the current snapshot. put, remove
 * and putAll share one loop: copy the map and its modification count under sync, build the new map
 * with no lock held, then under lock and sync store it only if the count is unchanged, retrying
 * otherwise. notifyWrite follows each attempt. clear skips the count check and stores the shared
 * empty map directly.
 */
package snapshot.state

import persistent.PersistentMap

@Suppress("UNCHECKED_CAST")
class SnapshotStateMap<K, V> : MutableMap<K, V>, SnapshotStateObject {

    /**
     * The head record starts with the shared empty map; when SnapshotFlags.isOwnedMapEnabled() is
     * true, a second empty record with snapshotId 1 is linked as next, so the chain starts with
     * two records.
     */
    var headRecord: StateMapStateRecord<K, V> =
        (PersistentMap.EMPTY as PersistentMap<K, V>).let { empty ->
            StateMapStateRecord(empty).also { record ->
                if (SnapshotFlags.isOwnedMapEnabled()) {
                    StateMapStateRecord(empty).also { nestedRecord ->
                        nestedRecord.snapshotId = 1
                        record.next = nestedRecord
                    }
                }
            }
        }

    override var head: StateRecord
        get() = headRecord
        set(value) {
            // Any record assigned here must be a StateMapStateRecord, or the cast throws
            // ClassCastException.
            headRecord = value as StateMapStateRecord<K, V>
        }

    /**
     * The three views differ only by the integer passed: 0 backs entries, 1 backs keys and 2 backs
     * values.
     */
    val entrySetView = StateMapView(this, 0)

    val keySetView = StateMapView(this, 1)

    val valuesView = StateMapView(this, 2)

    /**
     * Re-read on each access, so two calls such as size and then get may see different records if
     * a write happens between them.
     */
    val current: StateMapStateRecord<K, V>
        get() = readableRecord(headRecord, this) as StateMapStateRecord<K, V>

    override fun get(key: K): V? = current.map[key]

    override fun put(key: K, value: V): V? {
        var result: V?
        var success: Boolean

        // Retries until no other write changed the record in between
        do {

            val (map, modification) = synchronized(sync) {
                val record = currentRecord(headRecord) as StateMapStateRecord<K, V>
                record.map to record.modification
            }

            val builder = map.builder()
            result = builder.put(key, value)
            val newMap = builder.build()

            // A put that changes nothing, such as a key already mapped to an equal value, returns
            // the builder's result without touching any record or notifying.
            if (newMap == map) return result

            // The head is captured before taking lock and passed to writableRecord, which returns
            // the record this snapshot may write.
            val first = headRecord
            val snapshot: Snapshot
            success = synchronized(lock) {
                snapshot = currentSnapshot()
                val record = writableRecord(first, this, snapshot) as StateMapStateRecord<K, V>
                synchronized(sync) {
                    if (modification == record.modification) {
                        record.map = newMap
                        ++ record.modification
                        true
                    } else false
                }
            }
            notifyWrite(snapshot, this)
        } while (!success)

        return result
    }

    override fun remove(key: K): V? {
        var result: V?
        var success: Boolean

        do {
            val (map, modification) = synchronized(sync) {
                val record = currentRecord(headRecord) as StateMapStateRecord<K, V>
                record.map to record.modification
            }
            val builder = map.builder()
            result = builder.remove(key)
            val newMap = builder.build()
            // Removing an absent key leaves the map equal, so the call returns without a write.
            if (newMap == map) return result
            val first = headRecord
            val snapshot: Snapshot
            success = synchronized(lock) {
                snapshot = currentSnapshot()
                val record = writableRecord(first, this, snapshot) as StateMapStateRecord<K, V>
                synchronized(sync) {
                    if (modification == record.modification) {
                        record.map = newMap
                        ++record.modification
                        true
                    } else {
                        false
                    }
                }
            }
            notifyWrite(snapshot, this)
        } while (!success)

        return result
    }

    override fun toString(): String =
        "SnapshotStateMap(value=${(currentRecord(headRecord) as StateMapStateRecord<K, V>).map})@${hashCode()}"

    override val keys: MutableSet<K>
        get() = keySetView as MutableSet<K>
    override val size: Int
        get() = current.map.size

    override fun isEmpty(): Boolean = current.map.isEmpty()

    override fun containsValue(value: V): Boolean = current.map.containsValue(value)

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = entrySetView as MutableSet<MutableMap.MutableEntry<K, V>>

    override fun containsKey(key: K): Boolean = current.map.containsKey(key)

    override val values: MutableCollection<V>
        get() = valuesView as MutableCollection<V>

    override fun putAll(from: Map<out K, V>) {
        var success: Boolean
        do {
            val (map, modification) = synchronized(sync) {
                val record = currentRecord(headRecord) as StateMapStateRecord<K, V>
                record.map to record.modification
            }
            val builder = map.builder()
            builder.putAll(from)
            val newMap = builder.build()
            // An empty or fully redundant argument yields an equal map and returns here.
            if (newMap == map) return
            val first = headRecord
            val snapshot: Snapshot
            success = synchronized(lock) {
                snapshot = currentSnapshot()
                val record = writableRecord(first, this, snapshot) as StateMapStateRecord<K, V>
                synchronized(sync) {
                    if (modification == record.modification) {
                        record.map = newMap
                        ++ record.modification
                        true
                    } else false
                }
            }
            notifyWrite(snapshot, this)
        } while (!success)
    }

    override fun clear() {
        // Read without sync and without a modification check: whatever a concurrent writer stored
        // is overwritten. Bumping the count still makes writers that copied the old count retry.
        val record = currentRecord(headRecord) as StateMapStateRecord<K, V>
        val empty = PersistentMap.EMPTY as PersistentMap<K, V>
        // The check is by identity with the shared empty instance, so an empty map that is a
        // different object still goes through a write.
        if (empty !== record.map) {
            val first = headRecord
            val snapshot: Snapshot
            synchronized(lock) {
                snapshot = currentSnapshot()
                val writable = writableRecord(first, this, snapshot) as StateMapStateRecord<K, V>
                synchronized(sync) {
                    writable.map = empty
                    ++ writable.modification
                }
            }
            notifyWrite(snapshot, this)
        }
    }
}
