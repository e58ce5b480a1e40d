package `fun`.harshit.studynews.data

/**
 * Search refinements that aren't part of the typed query: a date window, an optional
 * source pin and an optional category pin.
 */
data class SearchFilters(
    val date: DateRange = DateRange.ANY,
    val source: String? = null,
    /** Pinned category; not counted in [activeCount]. */
    val cat: String? = null,
) {
    /**
     * Ranges from 0 to 2.
     */
    val activeCount: Int get() = (if (date != DateRange.ANY) 1 else 0) + (if (source != null) 1 else 0)
}
