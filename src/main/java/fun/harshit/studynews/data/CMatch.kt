/*
 * Match summary whose three status flags come from substring checks on state.
 */
package `fun`.harshit.studynews.data

data class CMatch(
    val id: Long, val series: String, val desc: String, val format: String,
    val state: String, val status: String, val t1: CTeam, val t2: CTeam,
    val s1: String, val s2: String, val venue: String, val start: Long,
    val international: Boolean,
) {
    /**
     * "Complete" must match case exactly, while "Abandon" matches in any case.
     */
    val complete: Boolean get() = state.contains("Complete") || state.contains("Abandon", true)
    val upcoming: Boolean get() = state.contains("Preview") || state.contains("Upcoming")
    /**
     * Live is the fallback for any state that fails both checks, e.g. "In Progress".
     */
    val live: Boolean get() = !upcoming && !complete
}
