/*
 * Keeps saved articles, read ids and hidden ids in memory and writes each change straight to the
 * key-value store through NewsEnv. Every public method calls load first, which reads all three
 * keys once and then returns early. Saved items are stored as a JSON array of string fields, and
 * ids as comma-joined lists. Read ids sit in a plain set rather than Compose state, so each change
 * bumps readRev and readers touch readRev. Read and saved changes are also passed to NewsIngest.
 */
package `fun`.harshit.studynews.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.str
import `fun`.harshit.studynews.sync.NewsIngest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Local state: saved articles, read history and hidden ids, persisted as JSON / comma lists
 *  in the platform key-value store. */
object NewsLocal {

    private const val K_SAVED = "saved_v1"
    private const val K_READ = "read_v1"
    private const val K_HIDDEN = "hidden_v1"

    /**
     * Limit on remembered read ids; the oldest ids are dropped first once the set grows past it.
     */
    private const val READ_CAP = 1500

    private var loaded = false

    var saved: List<NewsItem> by mutableStateOf(emptyList())
        private set
    /**
     * Insertion order records recency: re-adding an id moves it to the end, and trimming removes
     * from the front.
     */
    private var readIds = LinkedHashSet<String>()
    var hidden: Set<String> by mutableStateOf(emptySet())
        private set
    /** Bumped when the read set changes, so derived counts recompute in Compose. */
    var readRev by mutableIntStateOf(0)
        private set

    @Synchronized
    fun load() {
        // The flag is set before parsing, so a stored value that fails to parse is not retried and
        // leaves saved empty.
        if (loaded) return; loaded = true
        saved = runCatching {
            (Json.parseToJsonElement(NewsEnv.kvGet(K_SAVED)?.ifBlank { "[]" } ?: "[]") as JsonArray).mapNotNull { el ->
                val title = str(el, "title") ?: return@mapNotNull null
                NewsItem(
                    id = str(el, "id") ?: return@mapNotNull null,
                    title = title,
                    link = str(el, "link") ?: "",
                    source = str(el, "source") ?: "",
                    cat = str(el, "cat") ?: "",
                    time = str(el, "time")?.toLongOrNull() ?: 0L,
                    summary = str(el, "summary") ?: "",
                    alert = str(el, "alert") == "true",
                    cats = str(el, "cats")?.split('|')?.filter { it.isNotBlank() } ?: emptyList(),
                    image = str(el, "image")?.takeIf { it.startsWith("https://") },
                    lat = str(el, "lat")?.toDoubleOrNull(),
                    lon = str(el, "lon")?.toDoubleOrNull(),
                    place = str(el, "place"),
                )
            }
        }.getOrDefault(emptyList())
        // Blank pieces are filtered out so that an empty or missing value gives an empty set, not
        // one empty id.
        readIds = LinkedHashSet((NewsEnv.kvGet(K_READ) ?: "").split(',').filter { it.isNotBlank() })
        hidden = (NewsEnv.kvGet(K_HIDDEN) ?: "").split(',').filter { it.isNotBlank() }.toSet()
        readRev++
    }

    fun isRead(id: String): Boolean {
        load()
        // Reading the state registers it with Compose, because readIds itself is not observable.
        readRev
        return id in readIds
    }
    fun isSaved(id: String): Boolean { load(); return saved.any { it.id == id } }

    /** Marks every item in [items] read, dropping the oldest ids beyond [READ_CAP]. */
    fun markAllRead(items: List<NewsItem>) { load(); items.forEach { readIds.remove(it.id); readIds.add(it.id) }; while (readIds.size > READ_CAP) readIds.remove(readIds.first()); NewsEnv.kvPut(K_READ, readIds.joinToString(",")); readRev++; NewsIngest.readMany(items) }

    fun setRead(id: String, read: Boolean) {
        // Removing first means marking an already-read id moves it to the newest end. Example:
        // with 1500 ids stored, a new read id makes 1501 and the first id is dropped.
        load(); readIds.remove(id); if (read) { readIds.add(id); while (readIds.size > READ_CAP) readIds.remove(readIds.first()) }
        NewsEnv.kvPut(K_READ, readIds.joinToString(",")); readRev++; NewsIngest.read(id, read)
    }

    /** Forgets the whole read history; saved stories stay. */
    fun clearRead() { load(); readIds.clear(); NewsEnv.kvPut(K_READ, null); readRev++ }

    fun unreadCount(items: List<NewsItem>): Int { load(); readRev; return items.count { it.id !in readIds } }

    fun toggleSaved(n: NewsItem): Boolean {
        load()
        val wasSaved = isSaved(n.id)
        // New saves go to the front, so the 300-item limit in persistSaved drops the oldest saves
        // from storage.
        saved = if (wasSaved) saved.filter { it.id != n.id } else listOf(n) + saved
        persistSaved()
        if (!wasSaved) { Articles.save(n); Articles.prefetch(n) }
        return !wasSaved
    }

    fun setHidden(id: String, hide: Boolean) {
        load()
        // Prepending and then taking 500 keeps the newest hidden ids. toSet keeps the first copy,
        // so hiding an id again moves it to the front.
        hidden = if (hide) (listOf(id) + hidden).take(500).toSet() else hidden.filterTo(LinkedHashSet()) { it != id }
        NewsEnv.kvPut(K_HIDDEN, hidden.joinToString(","))
    }

    /**
     * Leaves out image, lat, lon and place when they are null, so load reads them back as null.
     */
    private fun persistSaved() {
        NewsIngest.savedChanged()
        val arr = buildJsonArray {
            saved.take(300).forEach { n ->
                add(buildJsonObject {
                    put("id", n.id); put("title", n.title); put("link", n.link); put("source", n.source)
                    put("cat", n.cat); put("time", n.time.toString()); put("summary", n.summary)
                    put("alert", n.alert.toString()); put("cats", n.cats.joinToString("|"))
                    n.image?.let { put("image", it) }
                    n.lat?.let { put("lat", it.toString()) }; n.lon?.let { put("lon", it.toString()) }
                    n.place?.let { put("place", it) }
                })
            }
        }
        NewsEnv.kvPut(K_SAVED, arr.toString())
    }
}
