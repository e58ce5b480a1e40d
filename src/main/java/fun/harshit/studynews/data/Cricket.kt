package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.arr
import `fun`.harshit.studynews.dbl
import `fun`.harshit.studynews.int_
import `fun`.harshit.studynews.obj
import `fun`.harshit.studynews.str
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/** Cricket matches, scorecards and follows. */
object Cricket {

    /** Major team display names for the follow picker. */
    val MAJOR_TEAMS: List<String> = listOf(
        "India", "Australia", "England", "Pakistan", "South Africa", "New Zealand",
        "West Indies", "Sri Lanka", "Bangladesh", "Afghanistan", "Zimbabwe",
        "Ireland", "Netherlands", "Scotland", "Nepal", "UAE", "Namibia", "USA", "Canada", "Oman"
    )

    /** The four toggleable follow events. */
    val EVENTS: List<Pair<String, String>> = listOf(
        "start" to "Match starts", "wicket" to "Wickets",
        "innings" to "Innings breaks", "result" to "Results"
    )

    /** Lower-case team names → short codes for the match-card score line. */
    private val CODES: Map<String, String> = mapOf(
        "india" to "IND", "australia" to "AUS", "england" to "ENG", "pakistan" to "PAK",
        "south africa" to "SA", "new zealand" to "NZ", "west indies" to "WI",
        "sri lanka" to "SL", "bangladesh" to "BAN", "afghanistan" to "AFG",
        "zimbabwe" to "ZIM", "ireland" to "IRE", "netherlands" to "NED", "scotland" to "SCO",
        "nepal" to "NEP", "namibia" to "NAM", "canada" to "CAN", "oman" to "OMA",
        "united arab emirates" to "UAE", "united states of america" to "USA", "usa" to "USA"
    )

    /** Short code for a side: the API short, else derived from the name
     *  (women's teams → "<code> W", A teams → "<code> A", U19 → "<code> U19"). */
    fun codeFor(short: String, name: String): String {
        // An API-supplied short code is always used as is, even when the name would map.
        if (short.isNotBlank()) return short
        val n = name.trim()
        // An exact name lookup comes first, so both "usa" and "united states of america" give
        // "USA".
        CODES[n.lowercase()]?.let { return it }
        for ((suffix, code) in listOf(" Women" to " W", " A" to " A",
            " Under-19" to " U19", " U19" to " U19")) {
            // The suffix is stripped and the rest looked up. "India Women" gives "IND W" and
            // "South Africa Under-19" gives "SA U19". A suffix whose base name is unmapped is
            // ignored.
            if (n.endsWith(suffix, ignoreCase = true)) {
                CODES[n.dropLast(suffix.length).trim().lowercase()]?.let { return "$it$code" }
            }
        }
        // An unrecognised name is returned trimmed as the code itself.
        return n
    }

    /**
     * Missing team fields default to 0 or an empty string, so a partial team never drops its
     * match.
     */
    private fun team(o: JsonElement?) = CTeam(
        int_(o, "id") ?: 0, str(o, "name") ?: "", str(o, "short") ?: ""
    )

    /** Matches from the feed, deduped by id, first occurrence wins. */
    suspend fun matches(): List<CMatch> {
        val r = NewsEnv.api.request("/actions/cricket/matches", withToken = true)
        return arr(r, "matches").mapNotNull { o ->
            val id = str(o, "id")?.toLongOrNull() ?: return@mapNotNull null
            // Parsing through Double accepts fractional or exponent forms, and toLong truncates
            // the fraction. A missing start stays 0, which the range check below leaves untouched.
            // For example, 1_700_000_000 becomes 1_700_000_000_000 ms.
            val ms = str(o, "start")?.toDoubleOrNull()?.toLong() ?: 0L
            CMatch(
                id = id, series = str(o, "series") ?: "", desc = str(o, "desc") ?: "",
                format = str(o, "format") ?: "", state = str(o, "state") ?: "",
                status = str(o, "status") ?: "", t1 = team(obj(o, "t1")), t2 = team(obj(o, "t2")),
                s1 = str(o, "s1") ?: "", s2 = str(o, "s2") ?: "", venue = str(o, "venue") ?: "",
                // Positive values below 1e11 are seconds; convert them to ms.
                start = if (ms in 1 until 100_000_000_000L) ms * 1000 else ms,
                international = str(o, "international") == "true"
            )
        }.distinctBy { it.id }
    }

    /** Full scorecard of match [id]. */
    suspend fun scorecard(id: Long): CCard {
        // Every absent field defaults to an empty string or zero. Innings, batters and bowlers
        // keep the response's order. Non-primitive fow or partnership entries are dropped.
        val r = NewsEnv.api.request("/actions/cricket/match/$id", withToken = true)
        return CCard(
            title = str(r, "title") ?: "", status = str(r, "status") ?: "",
            toss = str(r, "toss") ?: "", venue = str(r, "venue") ?: "",
            series = str(r, "series") ?: "", state = str(r, "state") ?: "",
            innings = arr(r, "innings").map { inn ->
                CInnings(
                    team = str(inn, "team") ?: "", short = str(inn, "short") ?: "",
                    score = str(inn, "score") ?: "", runRate = dbl(inn, "runRate") ?: 0.0,
                    bats = arr(inn, "bats").map { b ->
                        CBat(str(b, "name") ?: "", str(b, "desc") ?: "",
                            int_(b, "runs") ?: 0, int_(b, "balls") ?: 0,
                            int_(b, "fours") ?: 0, int_(b, "sixes") ?: 0,
                            dbl(b, "sr") ?: 0.0,
                            str(b, "batting") == "true")
                    },
                    extras = str(inn, "extras") ?: "", bowlTeam = str(inn, "bowlTeam") ?: "",
                    bowlers = arr(inn, "bowlers").map { b ->
                        CBowl(str(b, "name") ?: "", dbl(b, "overs") ?: 0.0,
                            int_(b, "maidens") ?: 0, int_(b, "runs") ?: 0,
                            int_(b, "wickets") ?: 0, dbl(b, "econ") ?: 0.0,
                            int_(b, "wides") ?: 0, int_(b, "noBalls") ?: 0)
                    },
                    fow = arr(inn, "fow").mapNotNull { (it as? JsonPrimitive)?.content },
                    partnerships = arr(inn, "partnerships")
                        .mapNotNull { (it as? JsonPrimitive)?.content }
                )
            },
            award = str(r, "award") ?: ""
        )
    }

    /** Score-line text for one side, e.g. "IND 299/7 (50)". A blank side reads
     *  "yet to bat", except in an upcoming match, where it reads nothing. */
    private fun lineSide(m: CMatch, t: CTeam, s: String): String =
        "${codeFor(t.short, t.name)} " + s.ifBlank { if (m.upcoming) "" else "yet to bat" }

    /** Match-card score line: "IND 299/7 (50)  v  SA yet to bat". */
    fun line(m: CMatch): String =
        "${lineSide(m, m.t1, m.s1)}  v  ${lineSide(m, m.t2, m.s2)}".trim()

    /** POST /actions/cricket/follow with the followed teams and events; [wide]
     *  is sent as "variants", while "wide" is always sent as false. */
    suspend fun follow(teams: List<String>, wide: Boolean, events: List<String>) {
        NewsEnv.api.request("/actions/cricket/follow", method = "POST",
            body = kotlinx.serialization.json.buildJsonObject {
                put("teams", kotlinx.serialization.json.JsonArray(teams.map { JsonPrimitive(it) }))
                put("wide", JsonPrimitive(false))
                put("variants", JsonPrimitive(wide))
                put("events", kotlinx.serialization.json.JsonArray(events.map { JsonPrimitive(it) }))
            }, withToken = true)
    }
}
