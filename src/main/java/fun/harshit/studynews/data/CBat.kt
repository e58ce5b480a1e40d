/*
 * Immutable holder for one batter's figures, with no logic or validation.
 */
package `fun`.harshit.studynews.data

class CBat(
    val name: String, val desc: String,
    val runs: Int, val balls: Int, val fours: Int, val sixes: Int,
    val sr: Double, val batting: Boolean,
)
