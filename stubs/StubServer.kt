/*
 * The replacement for the app's backend (every /actions/... path) and its sync server (/sync), for the tests
 * and the start command: the JDK's HTTP server on 127.0.0.1:8787, run in-process. It answers from its data
 * files (the JSON in stubs/data/, on the class path) and from what it has been sent; nothing is canned. Relative
 * times in the data (ageMinutes, startsInMinutes) count from the moment the data was (re)loaded.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.math.roundToInt

object StubServer {
    const val PORT = 8787
    const val URL = "http://127.0.0.1:$PORT"
    private const val MIN = 60_000L

    /** One request as received: [path] with its query, [token] = a non-blank bearer token came. */
    class Hit(val method: String, val path: String, val token: Boolean)
    /** One sync upload: every record sent, accepted or not. */
    class Batch(val appId: String, val deviceId: String, val records: List<JsonObject>)
    /** The changing part of a match: what the app polls for. */
    class Play(var state: String, var status: String, var s1: String, var s2: String)

    private class Bad(val code: Int, msg: String) : Exception(msg)

    private var server: HttpServer? = null
    private var base = 0L // the data's "now": relative times count back/forward from here
    private lateinit var stories: List<JsonObject>
    private lateinit var feedRows: List<JsonObject>
    private lateinit var matchRows: List<JsonObject>
    private lateinit var radar: JsonObject

    val requests = CopyOnWriteArrayList<Hit>()
    val batches = CopyOnWriteArrayList<Batch>()
    /** Feed id → enabled; stories of a disabled feed drop out of every answer. */
    val enabled = ConcurrentHashMap<String, Boolean>()
    /** Feed ids whose last read "failed": reported in failedFeeds, their stories left out. */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    @Volatile var watch: List<String> = emptyList()
    @Volatile var follow: JsonObject? = null
    private val play = ConcurrentHashMap<Long, Play>()

    /** Starts the one shared instance (loading the data); later calls do nothing. */
    @Synchronized fun start() {
        if (server != null) return
        reset()
        server = bind().apply {
            executor = Executors.newSingleThreadExecutor { Thread(it, "stub-server").apply { isDaemon = true } }
            createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
            start()
        }
    }

    /** The port, waiting (up to 10 minutes) while another run on this machine holds it. */
    private fun bind(): HttpServer {
        val until = System.currentTimeMillis() + 600_000
        while (true) {
            try { return HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0) } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > until) throw e
                Thread.sleep(1_000)
            }
        }
    }

    /** Back to the data files: flags, lists, scores and clock; logs and sync batches emptied. */
    @Synchronized fun reset() {
        base = System.currentTimeMillis()
        stories = load("stories.json").jsonArray.map { it.jsonObject }.sortedBy { it.long("ageMinutes") }
        feedRows = load("feeds.json").jsonArray.map { it.jsonObject }
        matchRows = load("cricket.json").jsonArray.map { it.jsonObject }
        radar = load("radar.json").jsonObject
        requests.clear(); batches.clear(); failing.clear(); enabled.clear(); play.clear()
        feedRows.forEach { enabled[it.s("id")] = it["enabled"]?.jsonPrimitive?.contentOrNull != "false" }
        matchRows.forEach { play[it.long("id")] = Play(it.s("state"), it.s("status"), it.s("s1"), it.s("s2")) }
        watch = radar["watch"]!!.jsonArray.map { it.jsonPrimitive.content }
        follow = null
    }

    /** Moves a match on between polls (null keeps a field). */
    @Synchronized fun updateMatch(id: Long, s1: String? = null, s2: String? = null, state: String? = null, status: String? = null) {
        val p = play[id] ?: error("no match $id")
        s1?.let { p.s1 = it }; s2?.let { p.s2 = it }; state?.let { p.state = it }; status?.let { p.status = it }
    }

    /** Every record of every sync batch, in order. */
    fun records(): List<JsonObject> = batches.flatMap { it.records }

    private fun load(name: String): JsonElement {
        val text = StubServer::class.java.classLoader.getResource("stubs/data/$name")?.readText()
            ?: error("stubs/data/$name is not on the class path")
        return Json.parseToJsonElement(text)
    }

    @Synchronized private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val auth = ex.requestHeaders.getFirst("Authorization").orEmpty()
        val token = auth.startsWith("Bearer ", ignoreCase = true) && auth.substring(7).isNotBlank()
        requests += Hit(ex.requestMethod, ex.requestURI.toString(), token)
        val (code, answer) = try {
            if (!token && (path.startsWith("/actions/") || path == "/sync")) throw Bad(401, "missing bearer token")
            val body = ex.requestBody.readBytes().decodeToString()
            200 to route(ex.requestMethod, path, query(ex.requestURI.rawQuery), body)
        } catch (e: Bad) {
            e.code to err(e.message)
        } catch (e: IllegalArgumentException) { // also kotlinx.serialization's parse errors
            400 to err("bad request: ${e.message}")
        } catch (e: Exception) {
            500 to err("stub failed: $e")
        }
        val bytes = answer.toString().toByteArray()
        ex.responseHeaders["Content-Type"] = "application/json; charset=utf-8"
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun err(msg: String?) = buildJsonObject { put("error", msg) }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { kv -> kv.substringBefore('=').dec() to kv.substringAfter('=', "").dec() }

    private fun String.dec() = URLDecoder.decode(this, "UTF-8")

    private fun route(m: String, path: String, q: Map<String, String>, body: String): JsonElement = when ("$m $path") {
        "GET /actions/news" -> page(visible(q), q, failed = true)
        "GET /actions/news/search" -> page(search(q), q)
        "GET /actions/news/categories" -> categories()
        "GET /actions/news/article" -> article(q["id"].orEmpty())
        "GET /actions/news/feeds" -> feeds()
        "POST /actions/news/feeds" -> setFeed(Json.parseToJsonElement(body).jsonObject)
        "GET /actions/maps/news" -> pins(q)
        "GET /actions/interview-radar" -> companies(q)
        "GET /actions/interview-radar/watch" -> buildJsonObject { put("companies", strings(watch)) }
        "POST /actions/interview-radar/watch" -> setWatch(Json.parseToJsonElement(body).jsonObject)
        "GET /actions/cricket/matches" -> buildJsonObject { put("matches", JsonArray(matchRows.map(::match))) }
        "POST /actions/cricket/follow" -> setFollow(Json.parseToJsonElement(body).jsonObject)
        "POST /sync" -> sync(Json.parseToJsonElement(body).jsonObject)
        else -> if (m == "GET" && path.startsWith("/actions/cricket/match/")) card(path.substringAfterLast('/'))
        else throw Bad(404, "no such path: $m $path")
    }

    // ---- news

    private fun feedOf(s: JsonObject) = feedRows.first { it.s("id") == s.s("feed") }
    private fun shown(s: JsonObject) = s.s("feed").let { enabled[it] == true && it !in failing }
    private fun time(s: JsonObject) = base - s.long("ageMinutes") * MIN

    /** Stories of live feeds, newest first, in category `cat` when one is given ("All" = any). */
    private fun visible(q: Map<String, String>): List<JsonObject> {
        val cat = q["cat"]?.takeIf { it.isNotBlank() && !it.equals("All", true) }
        return stories.filter { s ->
            shown(s) && (cat == null || s.s("category").equals(cat, true) ||
                tags(s).any { it.equals(cat, true) })
        }
    }

    /** All terms (case-insensitive) in title, summary, body text or tags; range/since, source (name or id). */
    private fun search(q: Map<String, String>): List<JsonObject> {
        val terms = q["q"].orEmpty().lowercase(Locale.ROOT).split(Regex("\\s+")).filter { it.isNotBlank() }
        val days = when (q["range"]?.lowercase(Locale.ROOT)) {
            null, "", "any" -> null
            "day" -> 1; "week" -> 7; "month" -> 30
            else -> throw Bad(400, "range must be day, week or month")
        }
        val since = q["since"]?.toLongOrNull() ?: days?.let { System.currentTimeMillis() - it * 1440 * MIN }
        val source = q["source"]?.takeIf { it.isNotBlank() }
        return visible(q).filter { s ->
            val text = (listOf("title", "summary", "content_html").map { s.s(it) } + tags(s)).joinToString(" ")
                .replace(Regex("<[^>]*>"), " ").lowercase(Locale.ROOT)
            terms.all { it in text } && (since == null || time(s) >= since) &&
                (source == null || feedOf(s).let { it.s("name").equals(source, true) || it.s("id").equals(source, true) })
        }
    }

    private fun key(s: JsonObject) = "%09d:%s".format(s.long("ageMinutes"), s.s("id"))

    /** One page after the cursor (the sort key of the last item sent), so pages hold when feeds change. */
    private fun page(list: List<JsonObject>, q: Map<String, String>, failed: Boolean = false) = buildJsonObject {
        val limit = (q["limit"]?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val after = q["cursor"]?.let {
            runCatching { Base64.getUrlDecoder().decode(it).decodeToString() }.getOrNull() ?: throw Bad(400, "bad cursor")
        }
        val rest = if (after == null) list else list.filter { key(it) > after }
        val items = rest.take(limit)
        put("items", JsonArray(items.map { item(it) }))
        put("nextCursor", if (rest.size > limit) Base64.getUrlEncoder().withoutPadding().encodeToString(key(items.last()).toByteArray()) else null)
        put("total", list.size)
        if (failed) put("failedFeeds", JsonArray(feedRows.filter { enabled[it.s("id")] == true && it.s("id") in failing }.map { it["name"]!! }))
    }

    /** A story as the app reads it; [full] adds body, key points and place (the article answer). */
    private fun item(s: JsonObject, full: Boolean = false) = buildJsonObject {
        for ((k, v) in s) if (k != "feed" && k != "ageMinutes" && (full || k !in setOf("content_html", "key_points", "place"))) put(k, v)
        put("source", feedOf(s).s("name"))
        put("time", time(s))
        val cluster = s["cluster_id"]?.jsonPrimitive?.content
        val same = stories.filter { it !== s && cluster != null && it["cluster_id"]?.jsonPrimitive?.content == cluster && shown(it) }
        if (same.isNotEmpty()) {
            put("related", JsonArray(same.map { r -> buildJsonObject {
                put("id", r.s("id")); put("title", r.s("title")); put("link", r.s("link"))
                put("source", feedOf(r).s("name")); put("time", time(r))
            } }))
            put("source_count", (same + s).map { it.s("feed") }.distinct().size)
        }
    }

    private fun categories() = buildJsonObject {
        put("categories", JsonArray(visible(emptyMap()).groupingBy { it.s("category") }.eachCount()
            .entries.sortedByDescending { it.value }
            .map { (name, n) -> buildJsonObject { put("name", name); put("count", n) } }))
    }

    private fun article(id: String): JsonElement {
        val s = stories.firstOrNull { it.s("id") == id } ?: throw Bad(404, "no story $id")
        if (s["content_html"] == null) throw Bad(404, "no full text for $id")
        return item(s, full = true)
    }

    /** Pins of live stories with a place, within `hours` and the bbox (minLat,minLon,maxLat,maxLon). */
    private fun pins(q: Map<String, String>): JsonElement {
        val box = q["bbox"]?.split(',')?.map { it.trim().toDouble() }?.takeIf { it.size == 4 } ?: listOf(-90.0, -180.0, 90.0, 180.0)
        val since = q["hours"]?.toLongOrNull()?.let { System.currentTimeMillis() - it * 60 * MIN }
        val rows = visible(emptyMap()).mapNotNull { s ->
            val p = s["place"] as? JsonObject ?: return@mapNotNull null
            val lat = p.double("lat"); val lon = p.double("lon")
            if (lat !in box[0]..box[2] || lon !in box[1]..box[3] || (since != null && time(s) < since)) return@mapNotNull null
            buildJsonObject {
                put("id", s.s("id")); put("title", s.s("title")); put("url", s.s("link"))
                put("lat", lat); put("lon", lon); put("place", p.s("name"))
            }
        }
        return buildJsonObject { put("items", JsonArray(rows.take(q["limit"]?.toIntOrNull() ?: 200))) }
    }

    private fun feeds() = buildJsonObject {
        put("feeds", JsonArray(feedRows.map { f -> buildJsonObject {
            put("id", f.s("id")); put("name", f.s("name")); put("category", f.s("category")); put("enabled", enabled[f.s("id")])
        } }))
    }

    private fun setFeed(b: JsonObject): JsonElement {
        val id = b.s("id")
        if (feedRows.none { it.s("id") == id }) throw Bad(404, "no feed $id")
        enabled[id] = (b["enabled"] as? JsonPrimitive)?.contentOrNull?.toBooleanStrictOrNull()
            ?: throw Bad(400, "enabled must be true or false")
        return feeds()
    }

    // ---- interview radar

    /** Companies with openings, most recent first, and the newest `limit` openings. */
    private fun companies(q: Map<String, String>): JsonElement {
        val open = radar["openings"]!!.jsonArray.map { it.jsonObject }.sortedBy { it.long("ageMinutes") }
        return buildJsonObject {
            put("companies", strings(open.map { it.s("company") }.distinct()))
            put("items", JsonArray(open.take(q["limit"]?.toIntOrNull() ?: 20).map { o -> buildJsonObject {
                put("company", o.s("company")); put("role", o.s("role")); put("time", base - o.long("ageMinutes") * MIN)
            } }))
        }
    }

    private fun setWatch(b: JsonObject): JsonElement {
        val list = (b["companies"] as? JsonArray) ?: throw Bad(400, "companies must be an array")
        watch = list.mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf(String::isNotEmpty) }.distinct()
        return buildJsonObject { put("companies", strings(watch)) }
    }

    // ---- cricket

    private fun match(m: JsonObject) = buildJsonObject {
        val p = play.getValue(m.long("id"))
        for (k in listOf("id", "series", "desc", "format", "t1", "t2", "venue", "international")) put(k, m[k]!!)
        put("state", p.state); put("status", p.status); put("s1", p.s1); put("s2", p.s2)
        put("start", base + m.long("startsInMinutes") * MIN)
    }

    private fun balls(overs: Double) = overs.toInt() * 6 + ((overs - overs.toInt()) * 10).roundToInt()
    private fun r2(x: Double) = (x * 100).roundToInt() / 100.0

    /** Scorecard: scores from the match's current line, rates and "batting" worked out here. */
    private fun card(idText: String): JsonElement {
        val m = matchRows.firstOrNull { it.s("id") == idText } ?: throw Bad(404, "no match $idText")
        val p = play.getValue(m.long("id"))
        val t1 = m["t1"]!!.jsonObject; val t2 = m["t2"]!!.jsonObject
        val innings = m["innings"]!!.jsonArray.map { it.jsonObject }
        val live = !p.state.contains("Complete") && !p.state.contains("abandon", true)
        return buildJsonObject {
            put("title", "${t1.s("name")} v ${t2.s("name")}, ${m.s("desc")}")
            put("status", p.status); put("state", p.state); put("toss", m.s("toss"))
            put("venue", m.s("venue")); put("series", m.s("series")); put("award", m.s("award"))
            put("innings", JsonArray(innings.mapIndexed { i, inn ->
                val first = inn.s("team") == t1.s("name")
                val score = if (first) p.s1 else p.s2
                val sc = Regex("""^(\d+)(?:/\d+)?\s*\((\d+(?:\.\d)?)""").find(score)
                val atCrease = live && i == innings.lastIndex
                buildJsonObject {
                    put("team", inn.s("team")); put("short", (if (first) t1 else t2).s("short")); put("score", score)
                    put("runRate", sc?.let { r2(it.groupValues[1].toDouble() * 6 / balls(it.groupValues[2].toDouble()).coerceAtLeast(1)) } ?: 0.0)
                    put("extras", inn.s("extras")); put("bowlTeam", inn.s("bowlTeam"))
                    put("bats", JsonArray(inn["bats"]!!.jsonArray.map { b -> b.jsonArray.let { a -> buildJsonObject {
                        val runs = a[2].jsonPrimitive.int; val faced = a[3].jsonPrimitive.int
                        put("name", a[0].jsonPrimitive.content); put("desc", a[1].jsonPrimitive.content)
                        put("runs", runs); put("balls", faced); put("fours", a[4]); put("sixes", a[5])
                        put("sr", if (faced == 0) 0.0 else r2(runs * 100.0 / faced))
                        put("batting", atCrease && a[1].jsonPrimitive.content == "not out")
                    } } }))
                    put("bowlers", JsonArray(inn["bowlers"]!!.jsonArray.map { b -> b.jsonArray.let { a -> buildJsonObject {
                        val overs = a[1].jsonPrimitive.double; val runs = a[3].jsonPrimitive.int
                        put("name", a[0]); put("overs", overs); put("maidens", a[2]); put("runs", runs); put("wickets", a[4])
                        put("econ", r2(runs * 6.0 / balls(overs).coerceAtLeast(1))); put("wides", a[5]); put("noBalls", a[6])
                    } } }))
                    put("fow", inn["fow"]!!); put("partnerships", inn["partnerships"]!!)
                }
            }))
        }
    }

    private fun setFollow(b: JsonObject): JsonElement {
        if (b["teams"] !is JsonArray) throw Bad(400, "teams must be an array")
        follow = b
        return b
    }

    // ---- sync

    /** Records one batch; a record is accepted when it has a key, a kind and an object payload. */
    private fun sync(b: JsonObject): JsonElement {
        val records = (b["records"] as? JsonArray ?: throw Bad(400, "records must be an array")).map { it.jsonObject }
        if (records.size > 50) throw Bad(413, "at most 50 records a batch")
        batches += Batch(b.s("appId"), b.s("deviceId"), records)
        val ok = records.filter { it.s("key").isNotBlank() && it.s("kind").isNotBlank() && it["payload"] is JsonObject }
        return buildJsonObject { put("accepted", strings(ok.map { it.s("key") })) }
    }

    // ---- small readers

    private fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull.orEmpty()
    private fun JsonObject.long(k: String) = (this[k] as JsonPrimitive).content.toLong()
    private fun JsonObject.double(k: String) = (this[k] as JsonPrimitive).double
    private fun tags(s: JsonObject) = (s["tags"] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
    private fun strings(l: List<String>) = JsonArray(l.map(::JsonPrimitive))
}
