package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.sync.NewsIngest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import java.io.File
import java.net.URLEncoder

/**
 * The feed repository: the listing's first page and older pages by cursor from the server, kept on
 * disk (first line = write time in ms, then the raw rows) for cold starts, plus search, category
 * stories and counts, and places from the maps endpoint.
 */
object News {
    private const val PAGE = 40

    @Volatile private var items: List<NewsItem> = emptyList()
    private var rows: List<JsonElement> = emptyList()
    private var savedAt = 0L
    private var cursor: String? = null
    private var geo: Map<String, GeoPoint> = emptyMap()

    /** Stories opened from outside the listing (search hits, related, fuller copies), newest last. */
    private val known = object : LinkedHashMap<String, NewsItem>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, NewsItem>?) = size > 300
    }

    /** Partial-failure note of the last load (feeds that failed, stories skipped). */
    @Volatile var note: String? = null
        private set

    val canLoadOlder: Boolean get() = cursor != null

    private fun file() = File(NewsEnv.app.cacheDir, "news_list.json")

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /** First page: served from the listing while it is fresh, else fetched. Throws on network failure. */
    suspend fun load(refresh: Boolean = false): List<NewsItem> {
        val have = cached()
        val verdict = CachePolicy.listVerdict(savedAt, System.currentTimeMillis(), have.isNotEmpty())
        if (!CachePolicy.shouldFetch(verdict, refresh)) return have
        val root = NewsEnv.api.request("/actions/news?limit=$PAGE")
        val parsed = withContext(Dispatchers.Default) { NewsParse.list(root) }
        note = NewsText.partialNote(parsed.failedFeeds, parsed.skipped)
        cursor = NewsParse.page(root).nextCursor
        val list = parsed.items.map { NewsGeo.apply(it, geo) }
        publish(NewsParse.rows(root), list, System.currentTimeMillis())
        list.filter { it.hasBody }.forEach(Articles::save)
        NewsIngest.articles(list)
        return list
    }

    /** Next page by cursor, appended to the listing; the number of new stories. */
    suspend fun loadOlder(): Int {
        val c = cursor ?: return 0
        val root = NewsEnv.api.request("/actions/news?limit=$PAGE&cursor=${enc(c)}")
        val page = withContext(Dispatchers.Default) { NewsParse.page(root) }
        cursor = page.nextCursor
        val ids = items.mapTo(HashSet()) { it.id }
        val fresh = page.items.filter { it.id !in ids }.map { NewsGeo.apply(it, geo) }
        if (fresh.isEmpty()) return 0
        publish(rows + NewsParse.rows(root), items + fresh, savedAt)
        NewsIngest.articles(fresh)
        return fresh.size
    }

    private suspend fun publish(r: List<JsonElement>, list: List<NewsItem>, at: Long) {
        rows = r; items = list; savedAt = at
        withContext(Dispatchers.IO) { runCatching { file().writeText("$at\n${JsonArray(r)}") } }
    }

    private fun readDisk(): List<NewsItem>? = runCatching {
        val raw = file().takeIf { it.exists() }?.readText() ?: return null
        val at = raw.substringBefore('\n').toLongOrNull() ?: 0L
        val r = Json.parseToJsonElement(raw.substringAfter('\n')) as JsonArray
        val list = NewsParse.list(r).items
        if (items.isEmpty()) { rows = r; items = list; savedAt = at }
        list
    }.getOrNull()

    /** The listing on disk for a cold start; null when there is none or it has expired. */
    suspend fun restore(): List<NewsItem>? = withContext(Dispatchers.IO) {
        val list = readDisk() ?: return@withContext null
        when (CachePolicy.listVerdict(savedAt, System.currentTimeMillis(), list.isNotEmpty())) {
            CachePolicy.Verdict.MISS, CachePolicy.Verdict.EXPIRED -> null
            else -> list
        }
    }

    /** The current listing; read from disk when nothing is in memory (e.g. a worker's process). */
    fun cached(): List<NewsItem> = items.ifEmpty { readDisk() ?: emptyList() }

    fun find(id: String): NewsItem? =
        synchronized(known) { known[id] } ?: items.firstOrNull { it.id == id } ?: NewsLocal.saved.firstOrNull { it.id == id }

    fun remember(item: NewsItem) {
        synchronized(known) { known.remove(item.id); known[item.id] = item }
    }

    suspend fun categories(): Map<String, Int> = NewsParse.categories(NewsEnv.api.request("/actions/news/categories"))

    /** Places from the maps endpoint applied to the listing; true when a story gained one. */
    suspend fun refreshGeo(): Boolean {
        geo = NewsGeo.parse(NewsEnv.api.request(NewsGeo.PATH))
        val before = items
        val after = before.map { NewsGeo.apply(it, geo) }
        if (after.indices.none { after[it] !== before[it] }) return false
        items = after
        return true
    }

    suspend fun search(query: String, date: DateRange?, source: String?, cat: String, cursor: String?): NewsParse.Page {
        val path = "/actions/news/search?q=${enc(query)}&limit=$PAGE" +
            (date?.takeIf { it != DateRange.ANY }?.let { "&range=${it.name.lowercase()}" } ?: "") +
            (source?.takeIf { it.isNotBlank() }?.let { "&source=${enc(it)}" } ?: "") +
            (cat.takeIf { it != "All" }?.let { "&cat=${enc(it)}" } ?: "") +
            (cursor?.let { "&cursor=${enc(it)}" } ?: "")
        val root = NewsEnv.api.request(path)
        return withContext(Dispatchers.Default) { NewsParse.page(root) }
    }

    suspend fun byTag(cat: String): List<NewsItem> {
        val root = NewsEnv.api.request("/actions/news?cat=${enc(cat)}&limit=$PAGE")
        return withContext(Dispatchers.Default) { NewsParse.list(root).items }
    }
}
