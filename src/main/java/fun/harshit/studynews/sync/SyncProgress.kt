/*
 * Reads and writes one optional cursor string for each source name.
 */
package `fun`.harshit.studynews.sync

/** Per-source cursor store. */
interface SyncProgress {
    fun cursor(source: String): String?
    fun setCursor(source: String, key: String?)
}
