/*
 * Immutable scorecard that groups its CInnings records with match-level text fields.
 */
package `fun`.harshit.studynews.data

class CCard(
    val title: String, val status: String, val toss: String,
    val venue: String, val series: String, val state: String,
    val innings: List<CInnings>, val award: String,
)
