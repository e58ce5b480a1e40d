package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.NewsEnv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.api.HttpException
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.CancellationException

/**
 * Disk cache of full articles.
 *
 * Bodies that arrive with a story are written to disk as-is; stories without one get
 * their full article (html + key points) fetched from /actions/news/article on demand,
 * one id at a time.
 *
 * Size-capped eviction that exempts saved stories. Everything here is best-effort -
 * a cache miss only costs a network read.
 */
object Articles {
    private const val K_MISSING = "article_ep_missing"   // endpoint disabled until this time
    private const val MAX_BYTES = 24L * 1024 * 1024
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun dir(): File = File(NewsEnv.app.cacheDir, "news_body").apply { mkdirs() }
    /**
     * An absent or unparsable value counts as 0, which leaves the endpoint on.
     */
    private fun endpointOff(): Boolean =
        (NewsEnv.kvGet(K_MISSING)?.toLongOrNull() ?: 0L) > System.currentTimeMillis()

    /**
     * Only letters, digits, '-' and '_' survive, capped at 64 chars, so "a/b" and "ab" both map to
     * ab.json.
     */
    internal fun file(id: String) = File(dir(), id.filter { it.isLetterOrDigit() || it == '-' || it == '_' }.take(64) + ".json")

    /** Disk read on Dispatchers.IO. Apply TTL (saved stories never expire). */
    suspend fun fromDisk(n: NewsItem): NewsItem = withContext(Dispatchers.IO) {
        val f = file(n.id)
        val raw = runCatching { if (f.exists()) f.readText() else null }.getOrNull() ?: return@withContext n
        val nl = raw.indexOf('\n')
        // The file holds the write time in millis on line one, then the JSON. A missing or
        // unparsable time counts as 0, which is treated as expired.
        val savedAt = raw.substring(0, if (nl < 0) 0 else nl).toLongOrNull() ?: 0L
        val body = if (nl >= 0) raw.substring(nl + 1) else return@withContext n
        if (!CachePolicy.bodyValid(savedAt, System.currentTimeMillis()) && !NewsLocal.isSaved(n.id)) return@withContext n
        // The refreshed mtime is the age that trim passes to CachePolicy.evict, so a read counts
        // as recent use.
        f.setLastModified(System.currentTimeMillis())
        val cached = runCatching { NewsParse.item(Json.parseToJsonElement(body)) }.getOrNull()
            ?: return@withContext n
        merge(n, cached)
    }

    internal fun writeRaw(id: String, raw: String) {
        runCatching { file(id).writeText("${System.currentTimeMillis()}\n$raw") }
        trim()
    }

    private fun trim() {
        val files = dir().listFiles()?.toList().orEmpty()
        // Sanitized names of saved stories, so eviction can exempt them.
        val saved = NewsLocal.saved.map { file(it.id).name }.toSet()
        val keep = CachePolicy.evict(
            files.map { CachePolicy.Entry(it.name, it.length(), it.lastModified()) },
            MAX_BYTES,
            saved,
        )
        files.filter { it.name in keep }.forEach { runCatching { it.delete() } }
    }

    /** True while a recent 502 or 404 for this id is still within its back-off window. */
    fun failed(id: String): Boolean =
        ((NewsEnv.kvGet("article_fail_" + id.take(32))?.toLongOrNull() ?: 0L)
            > System.currentTimeMillis()) ||
        ((NewsEnv.kvGet("article_gone_" + id.take(32))?.toLongOrNull() ?: 0L)
            > System.currentTimeMillis())

    suspend fun load(n: NewsItem, allowNetwork: Boolean = true): NewsItem {
        val cur = fromDisk(n)
        // fromDisk returns the same instance on every miss, so identity separates a disk hit from
        // an item that already carries a body.
        if (cur.hasBody && cur !== n) return cur          // disk cache hit
        // The item already carries its body: cache it, there is nothing better to fetch.
        if (n.hasBody) { save(n); return n }
        if (!allowNetwork || endpointOff()) return cur     // summary-only
        if (failed(n.id)) return cur                       // known 404/502: skip the miss
        try {
            val res = NewsEnv.api.get("/actions/news/article?id=" +
                URLEncoder.encode(n.id, "UTF-8"), false)
            val obj = (res as? JsonObject)
            // The article may be wrapped in "item" or "article"; otherwise the whole response is
            // parsed.
            val root = obj?.get("item") ?: obj?.get("article") ?: res
            val fetched = withContext(Dispatchers.Default) { NewsParse.item(root) } ?: return cur
            // The raw root is written rather than the merged item, so fromDisk later parses the
            // same shape the server sent.
            withContext(Dispatchers.IO) { writeRaw(n.id, root.toString()) }
            return merge(cur, fetched)
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation is not recorded as a failed fetch.
            if (e is CancellationException) throw e
            // 502: back off for an hour. 404: no full text for this id, back off for 12 hours.
            val code = (e as? HttpException)?.code
            // Keys use only the first 32 chars of the id, so ids sharing that prefix share a
            // back-off. Other errors set none and retry on the next load.
            if (code == 502) NewsEnv.kvPut(
                "article_fail_" + n.id.take(32),
                (System.currentTimeMillis() + 3_600_000).toString()
            ) else if (code == 404) NewsEnv.kvPut(
                "article_gone_" + n.id.take(32),
                (System.currentTimeMillis() + 43_200_000).toString()
            )
        }
        return cur
    }

    fun merge(base: NewsItem, item: NewsItem): NewsItem =
        base.copyWith(
            if (item.cats.isNotEmpty()) item.cats else base.cats,
            item.image ?: base.image,
            item.html ?: base.html,
            if (item.keyPoints.isNotEmpty()) item.keyPoints else base.keyPoints,
            if (item.entities.isNotEmpty()) item.entities else base.entities,
            item.clusterId ?: base.clusterId,
            if (item.related.isNotEmpty()) item.related else base.related,
            item.sourceCount.coerceAtLeast(base.sourceCount),
            item.lat ?: base.lat,
            item.lon ?: base.lon,
            item.place ?: base.place,
            if (item.wordCount > 0) item.wordCount else base.wordCount,
            // keep the existing summary unless it is blank or just the source name
            if (base.summary.isNotBlank() && base.summary != base.source) base.summary else item.summary,
        )

    /** Opportunistic background fetch so a save/open later is instant. Never surfaces errors. */
    fun prefetch(n: NewsItem) { scope.launch { runCatching { load(n, allowNetwork = true) } } }

    /** Cache a body the item already carries (no fetch at all). */
    fun save(n: NewsItem) {
        scope.launch {
            // An existing file is never overwritten, so its write time stays as it was.
            if (n.hasBody && !file(n.id).exists()) writeRaw(n.id, itemJson(n).toString())
        }
    }

    fun itemJson(n: NewsItem): JsonObject = buildJsonObject {
        put("id", n.id); put("title", n.title); put("link", n.link); put("source", n.source)
        put("time", n.time.toString()); put("summary", n.summary)
        n.html?.let { put("content_html", it) }; n.image?.let { put("image", it) }
        if (n.keyPoints.isNotEmpty()) put("key_points", JsonArray(n.keyPoints.map { JsonPrimitive(it) }))
        n.lat?.let { put("lat", it) }; n.lon?.let { put("lon", it) }; n.place?.let { put("place", it) }
    }

    fun clear() { dir().listFiles()?.forEach { runCatching { it.delete() } } }
    fun sizeBytes(): Long = dir().listFiles()?.sumOf { it.length() } ?: 0L
}
