/*
 * Immutable holder for one bowler's figures, with no logic or validation.
 */
package `fun`.harshit.studynews.data

class CBowl(
    val name: String, val overs: Double, val maidens: Int,
    val runs: Int, val wickets: Int, val econ: Double,
    val wides: Int, val noBalls: Int,
)
