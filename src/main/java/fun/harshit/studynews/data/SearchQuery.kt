package `fun`.harshit.studynews.data

/** A parsed search: its terms plus optional source and category pins. */
class SearchQuery(
    val terms: List<String>,
    val source: String?,
    val cat: String?,
) {
    /** Terms to highlight in results. */
    val highlight: List<String> get() = terms
    /**
     * True only when there are no terms and neither pin is set.
     */
    fun isEmpty() = terms.isEmpty() && source == null && cat == null
}
