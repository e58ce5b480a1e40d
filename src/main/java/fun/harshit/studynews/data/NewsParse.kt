package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.arr
import `fun`.harshit.studynews.dbl
import `fun`.harshit.studynews.obj
import `fun`.harshit.studynews.str
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.security.MessageDigest
import java.time.Instant
import java.time.OffsetDateTime
import java.util.Locale

/**
 * Tolerant parsing of news index JSON into [NewsItem]s.
 *
 * Field names and shapes vary (`summary` vs `description`, string vs epoch
 * `time`, entities as a flat array vs an object of buckets), so every field is
 * read through fallbacks. One malformed item is skipped rather than failing
 * the whole feed.
 */
object NewsParse {

    /** Parsed items, the number of rows skipped, and the feeds reported as failed. */
    class Parsed(val items: List<NewsItem>, val skipped: Int, val failedFeeds: List<String>)

    /**
     * One page of items. [nextCursor] is null on the last page; [total]
     * defaults to the number of parsed items.
     */
    class Page(val items: List<NewsItem>, val nextCursor: String?, val total: Int)

    /** Index paging envelope → typed [Page]; tolerant like [list] (empty → empty page). */
    fun page(root: JsonElement): Page {
        val p = list(root)
        /**
         * A literal "null" string is treated the same as no cursor.
         */
        val cursor = str(root, "nextCursor")?.takeIf { it.isNotBlank() && it != "null" }
        /**
         * total may arrive as "12" or 12.0; it is truncated to an int, and a missing or unparsable
         * total falls back to the item count.
         */
        val total = str(root, "total")?.toDoubleOrNull()?.toInt() ?: p.items.size
        return Page(p.items, cursor, total)
    }

    /**
     * Article rows: the root itself when it is an array, otherwise the first
     * non-empty array under one of the known wrapper keys.
     */
    fun rows(root: JsonElement): List<JsonElement> {
        // A bare array is returned even when empty, so wrapper keys are never consulted for it.
        if (root is JsonArray) return root
        for (key in listOf("items", "articles", "news", "results", "data")) {
            val a = arr(root, key)
            // An empty array under an earlier key does not stop the search; the next key is tried.
            if (a.isNotEmpty()) return a
        }
        return emptyList()
    }

    fun list(root: JsonElement): Parsed {
        var skipped = 0
        val items = rows(root).mapNotNull {
            // Only rows that item() rejects are counted; rows dropped afterwards as duplicate ids
            // are not added to skipped.
            item(it) ?: run { skipped++; null }
        }.distinctBy { it.id }
        // Per-feed failures reported by the index, read under any of the known keys.
        val failed = listOf("errors", "failed", "failedFeeds", "feedErrors").flatMap { key ->
            arr(root, key).mapNotNull { e ->
                (e as? JsonPrimitive)?.contentOrNull ?: str(e, "name") ?: str(e, "feed") ?: str(e, "id")
            }.filter(String::isNotBlank)
        }
        return Parsed(items, skipped, failed)
    }

    /**
     * Category facet counts from the index envelope (or a bare array). Keys
     * are normalised to canonical labels; absent → empty map.
     */
    fun categories(root: JsonElement): Map<String, Int> {
        val out = linkedMapOf<String, Int>()
        for (e in (root as? JsonArray) ?: arr(root, "categories")) {
            val name = str(e, "name") ?: continue
            if (name.isBlank()) continue
            val label = NewsClassify.canonical(name) ?: name
            // A missing count becomes 0. Names that canonicalise to the same label overwrite, so
            // the last count wins at the first label's position.
            out[label] = str(e, "count")?.toDoubleOrNull()?.toInt() ?: 0
        }
        return out
    }

    /**
     * Epoch ms from whatever the shapes carry (ISO string, epoch seconds, or
     * epoch ms). Any parse failure → 0.
     */
    fun time(p: JsonElement?): Long {
        val s = (p as? JsonPrimitive)?.contentOrNull?.trim().orEmpty()
        if (s.isEmpty()) return 0
        s.toDoubleOrNull()?.let {
            val n = it.toLong()
            // Any number from 1 to 99,999,999,999 is taken as epoch seconds and scaled, so
            // 1700000000 becomes 1700000000000 ms; larger values are already ms. Fractions are
            // truncated first (1.9 → 1000), and zero or negatives pass through unchanged.
            return if (n in 1..99_999_999_999) n * 1000 else n
        }
        return try {
            // Offset-bearing strings such as "2024-01-01T10:00+05:30" parse here; Instant.parse is
            // the second try, and a string neither accepts yields 0.
            OffsetDateTime.parse(s).toInstant().toEpochMilli()
        } catch (_: Exception) {
            try {
                Instant.parse(s).toEpochMilli()
            } catch (_: Exception) {
                0L
            }
        }
    }

    /**
     * Items outside 1..60 chars after trimming are dropped, not truncated.
     */
    private fun strings(el: JsonElement?): List<String> = when (el) {
        is JsonArray -> el.mapNotNull {
            ((it as? JsonPrimitive)?.contentOrNull ?: str(it, "name") ?: str(it, "label")
                ?: str(it, "title") ?: str(it, "text"))
        }
        // A plain string is split on `,`, `;` and `|`.
        is JsonPrimitive -> el.contentOrNull.orEmpty().split(',', ';', '|')
        else -> emptyList()
    }.map(String::trim).filter { it.length in 1..60 }.distinct()

    /** Entities as `[{name,type}]`, `["name",...]`, or a `{person,place,org}` bucket map. */
    private fun entities(el: JsonElement?): List<NewsEntity> {
        val out = mutableListOf<NewsEntity>()
        when (el) {
            is JsonArray -> el.forEach { e ->
                val name = (e as? JsonPrimitive)?.contentOrNull
                    ?: str(e, "name") ?: str(e, "label") ?: return@forEach
                out += NewsEntity(name.trim(), (str(e, "type") ?: str(e, "kind").orEmpty()).lowercase(Locale.ROOT))
            }
            is JsonObject -> el.forEach { (bucket, v) ->
                val type = when {
                    // Prefix match on the bucket key, so "persons" and "people_x" differ: only
                    // "per…" counts as person. Unknown buckets keep an empty type.
                    bucket.startsWith("per") -> "person"
                    bucket.startsWith("pla") || bucket.startsWith("loc") || bucket.startsWith("geo") -> "place"
                    bucket.startsWith("org") || bucket.startsWith("com") -> "org"
                    else -> ""
                }
                strings(v).forEach { out += NewsEntity(it, type) }
            }
            else -> {}
        }
        // The 60-char limit drops names outright rather than cutting them. Dedupe is
        // case-insensitive and keeps the first spelling, then at most 24 remain.
        return out.filter { it.name.length in 1..60 }.distinctBy { it.name.lowercase(Locale.ROOT) }.take(24)
    }

    private fun first(x: JsonElement, vararg keys: String): String? =
        keys.firstNotNullOfOrNull { k -> str(x, k)?.takeIf { it.isNotBlank() } }

    // Images arrive as a bare string, a {url|src|href|image} object, or an
    // array of those; normalise all of them to one URL string.
    private fun url(el: JsonElement?): String? = when (el) {
        is JsonPrimitive -> el.contentOrNull
        is JsonObject -> str(el, "url") ?: str(el, "src") ?: str(el, "href") ?: str(el, "image")
        is JsonArray -> el.firstNotNullOfOrNull(::url)
        else -> null
    }

    // Latitude/longitude from the usual key spellings; out-of-range values and
    // (0, 0) are treated as no location.
    private fun point(o: JsonObject?): Pair<Double, Double>? {
        if (o == null) return null
        val lat = dbl(o, "lat") ?: dbl(o, "latitude")
        val lon = dbl(o, "lon") ?: dbl(o, "lng") ?: dbl(o, "longitude")
        if (lat == null || lon == null) return null
        // Ranges are inclusive. (0, 0) is rejected as a placeholder position.
        if (lat !in -90.0..90.0 || lon !in -180.0..180.0 || (lat == 0.0 && lon == 0.0)) return null
        return Pair(lat, lon)
    }

    /** Coordinates from the item or its location/geo/place block, plus an optional place name. */
    fun geo(x: JsonElement): Triple<Double, Double, String?>? {
        val o = x as? JsonObject ?: return null
        // When "place" is a string rather than an object it is not used for coordinates, only as
        // the name fallback below.
        val loc = (o["location"] as? JsonObject) ?: (o["geo"] as? JsonObject) ?: (o["place"] as? JsonObject)
        // The item's own coordinates win over the nested block's.
        val p = point(o) ?: point(loc) ?: return null
        val name = (loc?.let{str(it,"name")} ?: loc?.let{str(it,"place")})
            ?: str(o,"place_name") ?: (o["place"] as? JsonPrimitive)?.contentOrNull ?: str(o, "city")
        return Triple(p.first, p.second, name?.takeIf { it.isNotBlank() })
    }

    /** Stable id: first 12 hex digits of the SHA-1 of the link (else the title). */
    fun idFor(link: String, title: String): String {
        val h = MessageDigest.getInstance("SHA-1")
            .digest(link.ifBlank { title }.toByteArray())
        // 12 hex digits keep 48 bits of the digest. toByteArray() is UTF-8, so the same link gives
        // the same id on every device.
        return h.joinToString("") { "%02x".format(it) }.take(12)
    }

    // Images arrive under many keys and shapes; return the first safe URL.
    fun image(x: JsonElement): String? {
        val o = x as? JsonObject
        // Direct image keys, tried in order.
        for (key in listOf(
            "lead_image", "leadImage",
            "image", "image_url", "imageUrl",
            "thumbnail", "thumb", "thumbnail_url",
            "photo", "picture",
        )) {
            // A URL rejected by safeImage does not end the search; the next key is tried.
            NewsHtml.safeImage(url(o?.get(key)))?.let { return it }
        }
        // images[]: the first entry that yields a URL.
        NewsHtml.safeImage(url(o?.get("images")))?.let { return it }

        obj(x, "media")?.let { media ->
            val mediaImage = NewsHtml.safeImage(url(media["image"]))
            if (mediaImage != null) return mediaImage
        }

        // Last resort: image fields of the raw feed payload (OG or media-RSS shapes).
        val raw = obj(x, "raw") ?: return null
        for (key in listOf(
            "image", "image_url", "enclosure", "media_content", "media:content",
            "media_thumbnail", "media:thumbnail", "thumbnail", "urlToImage", "og_image",
        )) {
            NewsHtml.safeImage(url(raw[key]))?.let { return it }
        }
        return null
    }

    private fun ref(e: JsonElement): NewsRef? {
        val title = NewsHtml.plain(first(e, "title", "headline") ?: return null).ifBlank { return null }
        // Links not starting with "http" become empty, so the id then hashes the title instead.
        val link = first(e, "link", "url")?.takeIf { it.startsWith("http") } ?: ""
        return NewsRef(
            first(e, "id")?.takeIf { it.length <= 64 } ?: idFor(link, title),
            title, first(e, "source", "publisher", "source_name") ?: "", link,
            time((e as? JsonObject)?.let { it["time"] ?: it["published_at"] ?: it["published"] }),
            image(e),
        )
    }

    fun item(x: JsonElement): NewsItem? {
        return try {
            val title = NewsHtml.plain(first(x, "title", "headline") ?: return null).ifBlank { return null }
            val link = first(x, "link", "url")?.takeIf { it.startsWith("http") } ?: ""
            val source = NewsHtml.plain(first(x, "source", "publisher", "source_name") ?: "")
            // A non-object row that gets this far throws here, is caught below and ends up counted
            // as skipped.
            val o = x as JsonObject
            val rawSummary = first(x, "summary", "description", "snippet", "body_excerpt", "excerpt")
            // The 240-char cap applies after the fallback, so a fallback summary is capped too.
            val summary = NewsText.summaryOrFallback(NewsHtml.plain(rawSummary ?: ""), title, source).take(240)
            val tags = (strings(o["tags"]) + strings(o["topics"]) + strings(o["categories"]))
                .distinct().take(8)
            val cat = first(x, "cat", "category") ?: ""
            val contentHtml = first(
                x,
                "content_html",
                "contentHtml",
                "html",
                "content",
                "body_html",
                "body",
                "content_text",
                "text",
            )
            val location = geo(x)
            val clusterId = first(x, "cluster_id", "clusterId", "story_id", "storyId")
                ?: (o["cluster"] as? JsonPrimitive)?.contentOrNull

            // Same-story coverage under any of the known keys, merged, deduped by id and capped.
            val related = (
                arr(x, "related") + arr(x, "cluster_items") + arr(x, "same_story") +
                    arr(x, "coverage") + arr(x, "also_covered_by")
                ).mapNotNull(::ref).distinctBy { it.id }.take(30)

            // wordCount falls back to reading_time minutes × 220, truncated before multiplying
            // (2.5 → 440). sourceCount is clamped to 0..999 and importance to 0..100. contentHtml
            // over 600,000 chars is dropped, not cut. An id over 64 chars is replaced by the hash.
            NewsItem(
                id = first(x, "id")?.takeIf { it.length <= 64 } ?: idFor(link, title),
                title = title,
                link = link,
                source = source,
                cat = cat,
                time = time(o["time"] ?: o["published_at"] ?: o["published"] ?: o["ts"] ?: o["date"]),
                summary = summary,
                alert = str(x, "alert") == "true",
                tags = tags,
                cats = NewsClassify.categories(title, summary, source, cat, tags),
                image = image(x),
                html = contentHtml?.takeIf { it.isNotBlank() && it.length <= 600_000 },
                // Key points under any of the known spellings.
                keyPoints = (
                    strings(o["key_points"]) + strings(o["keyPoints"]) +
                        strings(o["highlights"]) + strings(o["bullets"])
                ).map(NewsHtml::plain).filter(String::isNotBlank).distinct().take(8),
                entities = entities(o["entities"]),
                clusterId = clusterId?.takeIf { it.isNotBlank() && it != "null" },
                related = related,
                sourceCount = (
                    (o["source_count"] ?: o["sources_count"] ?: o["sourceCount"] ?: o["coverage_count"])
                        as? JsonPrimitive
                )?.contentOrNull?.toDoubleOrNull()?.toInt()?.coerceIn(0, 999) ?: 0,
                lat = location?.first,
                lon = location?.second,
                place = location?.third,
                sourceLogo = NewsHtml.safeImage(
                    first(x, "source_logo", "logo", "favicon", "source_icon"),
                ),
                author = first(x, "author", "byline")?.let { NewsHtml.plain(it).take(80) }?.takeIf { it.isNotBlank() },
                wordCount = (
                    (o["word_count"] ?: o["words"] ?: o["wordCount"]) as? JsonPrimitive
                )?.contentOrNull?.toDoubleOrNull()?.toInt()
                    ?: (o["reading_time"] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()?.let { it.toInt() * ReadingTime.WPM }
                    ?: 0,
                importance = (
                    o["importance"] as? JsonPrimitive
                )?.contentOrNull?.toDoubleOrNull()?.toInt()?.coerceIn(0, 100) ?: 0,
            )
        } catch (_: Exception) {
            // Any exception, including the cast above, turns the row into null so the rest of the
            // feed still parses.
            null   // one bad item must not sink the feed
        }
    }
}
