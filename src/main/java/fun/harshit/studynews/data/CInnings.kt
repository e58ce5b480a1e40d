/*
 * One innings that pairs CBat and CBowl lists and keeps wickets and partnerships as plain strings.
 */
package `fun`.harshit.studynews.data

class CInnings(
    val team: String, val short: String, val score: String, val runRate: Double,
    val bats: List<CBat>, val extras: String,
    val bowlTeam: String, val bowlers: List<CBowl>,
    val fow: List<String>, val partnerships: List<String>,
)
