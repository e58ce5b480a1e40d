/*
 * Holds the reader's view preferences as Compose state. Each value is read once from the key-value
 * store when the object is first used. Each put method updates the in-memory value and then writes
 * it back, and because these are the only setters, state and stored value stay in step.
 */
package `fun`.harshit.studynews.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studynews.NewsEnv

/** Persisted view preferences (category + reading options), restored on launch. */
object NewsPrefs {
    /**
     * Defaults differ by key: images and prefetch stay on unless stored as "0", hideRead is on
     * only for "1", compact only for "compact", and a missing or blank category falls back to
     * "All".
     */
    var cat: String by mutableStateOf(NewsEnv.kvGet("news_cat")?.takeIf { it.isNotBlank() } ?: "All")
        private set
    var hideRead: Boolean by mutableStateOf(NewsEnv.kvGet("news_hide_read") == "1")
        private set
    var compact: Boolean by mutableStateOf(NewsEnv.kvGet("news_density") == "compact")
        private set
    var images: Boolean by mutableStateOf(NewsEnv.kvGet("news_images") != "0")
        private set
    var prefetch: Boolean by mutableStateOf(NewsEnv.kvGet("news_prefetch") != "0")
        private set
    /** Recent search queries, encoded and decoded by [RecentSearches]. */
    var recents: List<String> by mutableStateOf(RecentSearches.decode(NewsEnv.kvGet("news_recents")))
        private set

    /**
     * A blank category is ignored because it would read back as "All".
     */
    fun putCat(c: String) { if (c.isBlank()) return; cat = c; NewsEnv.kvPut("news_cat", c) }
    fun putHideRead(v: Boolean) { hideRead = v; NewsEnv.kvPut("news_hide_read", if (v) "1" else "0") }
    fun putCompact(v: Boolean) { compact = v; NewsEnv.kvPut("news_density", if (v) "compact" else "comfortable") }
    fun putImages(v: Boolean) { images = v; NewsEnv.kvPut("news_images", if (v) "1" else "0") }
    fun putPrefetch(v: Boolean) { prefetch = v; NewsEnv.kvPut("news_prefetch", if (v) "1" else "0") }
    fun pushRecent(q: String) { recents = RecentSearches.push(recents, q); NewsEnv.kvPut("news_recents", RecentSearches.encode(recents)) }
    fun removeRecent(q: String) { recents = RecentSearches.remove(recents, q); NewsEnv.kvPut("news_recents", RecentSearches.encode(recents)) }
    fun clearRecents() { recents = emptyList(); NewsEnv.kvPut("news_recents", null) }
}
