package `fun`.harshit.studynews.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studynews.NewsEnv

/** Cricket follows, kept in the kv store:
 *  cr_teams=India,Australia   team names to follow (csv)
 *  cr_all=1                   follow all teams
 *  cr_wide=1                  prefix match ("College XI" counts as a College follow)
 *  cr_cat=all                 which scores category to follow
 */
object CricketPrefs {
    var teams by mutableStateOf(csv(NewsEnv.kvGet("cr_teams") ?: "India,Australia,England"))
        private set
    /**
     * Any stored value other than "0" reads as on, so a missing key defaults to following all
     * teams.
     */
    var allTeams by mutableStateOf(NewsEnv.kvGet("cr_all") != "0")
        private set
    var wide by mutableStateOf(NewsEnv.kvGet("cr_wide") != "0")
        private set
    var cat by mutableStateOf(NewsEnv.kvGet("cr_cat") ?: "all")
        private set
    /** Board view filter. */
    var filter by mutableStateOf(NewsEnv.kvGet("cr_filter") ?: "live")
        private set
    var alerts by mutableStateOf(NewsEnv.kvGet("cr_alerts") != "0")
        private set
    /** What to notify on: start, wicket, innings, result. */
    var events: List<String> by mutableStateOf(csv(NewsEnv.kvGet("cr_events") ?: "start,wicket,result,innings").filter { v -> Cricket.EVENTS.any { it.first == v } })
        private set
    /** Exact match ids. */
    var matchIds: List<Long> by mutableStateOf(csv(NewsEnv.kvGet("cr_matches")).mapNotNull { it.toLongOrNull() })
        private set

    /**
     * Null or blank input gives an empty list; " a, ,b" gives [a, b].
     */
    private fun csv(s: String?) = (s ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }

    fun hasFollows() = teams.isNotEmpty() || matchIds.isNotEmpty()

    fun putAlerts(v: Boolean) { alerts = v; NewsEnv.kvPut("cr_alerts", if (v) "1" else "0") }

    fun putEvents(e: List<String>) { events = e.toList(); NewsEnv.kvPut("cr_events", events.joinToString(",")) }
    /**
     * Only the newest 40 ids are kept, so the oldest follows drop off first.
     */
    fun putMatchIds(ids: List<Long>) { matchIds = ids.toList().takeLast(40); NewsEnv.kvPut("cr_matches", matchIds.joinToString(",")) }
    /** @return true if the match is now followed. */
    fun toggleMatch(id: Long): Boolean { val on = id !in matchIds; putMatchIds(if (on) matchIds + id else matchIds - id); return on }

    fun fav(m: CMatch) = mine(m.t1.name) || mine(m.t2.name)
    fun followed(m: CMatch) = fav(m) || m.id in matchIds

    fun putFilter(v: String) { filter = v; NewsEnv.kvPut("cr_filter", v) }

    fun putTeams(t: List<String>) { teams = t.toList(); NewsEnv.kvPut("cr_teams", teams.joinToString(",")) }
    fun putAllTeams(v: Boolean) { allTeams = v; NewsEnv.kvPut("cr_all", if (v) "1" else "0") }
    fun putWide(v: Boolean) { wide = v; NewsEnv.kvPut("cr_wide", if (v) "1" else "0") }
    fun putCat(v: String) { cat = v; NewsEnv.kvPut("cr_cat", v) }

    fun mine(name: String): Boolean {
        // The plain check is a case-sensitive substring. With wide on, a team name followed by a
        // space also matches at the start, ignoring case: "COLLEGE XI" matches a follow of
        // "College".
        return teams.any { name.contains(it) || (wide && name.startsWith("$it ", true)) }
    }
}
