package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.arr
import `fun`.harshit.studynews.str
import `fun`.harshit.studynews.sync.NewsIngest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Thin typed wrappers over the news action endpoints.
 */
object NewsServer {

    data class Feed(
        val id: String,
        val name: String,
        val category: String,
        val enabled: Boolean
    )

    /** Curated feed list with each source's enabled state. */
    suspend fun feeds(): List<Feed> {
        val body = NewsEnv.api.request("/actions/news/feeds", false)
        /**
         * Entries without an "id" are dropped; a missing name or category becomes "", and a feed
         * counts as enabled unless "enabled" reads exactly "false".
         */
        val list = body.arr("feeds").mapNotNull { el ->
            val id = el.str("id") ?: return@mapNotNull null
            Feed(
                id = id,
                name = el.str("name").orEmpty(),
                category = el.str("category").orEmpty(),
                enabled = el.str("enabled") != "false"
            )
        }
        // Hand the fetched feed states to the sync ingest.
        NewsIngest.feeds(list)
        return list
    }

    /** Interview radar: just the company names (one cheap call). */
    suspend fun radarCompanies(): List<String> {
        val body = NewsEnv.api.request("/actions/interview-radar?limit=1", true)
        // Only primitive entries are kept; objects or nested arrays in "companies" are dropped.
        return body.arr("companies").mapNotNull { (it as? JsonPrimitive)?.content }
    }

    /** Raw watch-list payload (truncated) for diagnostics. */
    suspend fun radarRaw(): String =
        NewsEnv.api.request("/actions/interview-radar/watch", false)
            .toString().take(1500)

    /**
     * Interview radar watch list: any array of strings or objects carrying
     * a "name", either the payload itself or under key `companies` or `watch`.
     */
    suspend fun radarWatch(): List<String> {
        val body = NewsEnv.api.request("/actions/interview-radar/watch", false)
        // A non-blank string entry is taken as is; any other entry falls back to its "name", and
        // entries with neither are dropped.
        fun names(list: List<JsonElement>): List<String> = list.mapNotNull { el ->
            (el as? JsonPrimitive)?.content?.takeIf { it.isNotBlank() } ?: el.str("name")
        }
        // Order matters: a bare array wins, then "companies" only when non-empty, so an empty
        // "companies" falls through to "watch".
        val flat = if (body is JsonArray) names(body)
        else if (body.arr("companies").isNotEmpty()) names(body.arr("companies"))
        else names(body.arr("watch"))
        // Hand the fetched watch list to the sync ingest.
        NewsIngest.radar(flat)
        return flat
    }

    suspend fun setFeed(id: String, enabled: Boolean) {
        NewsEnv.api.send("/actions/news/feeds", "POST", buildJsonObject {
            put("id", id)
            put("enabled", enabled)
        })
    }

    suspend fun setRadarWatch(companies: List<String>) {
        NewsEnv.api.send("/actions/interview-radar/watch", "POST",
            buildJsonObject {
                // The list is sent in the given order; an empty list sends an empty array.
                put("companies", JsonArray(companies.map { JsonPrimitive(it) }))
            })
    }
}
