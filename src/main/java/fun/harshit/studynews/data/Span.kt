package `fun`.harshit.studynews.data

/** One formatting run between [start] and [end]. */
data class Span(
    val start: Int,
    val end: Int,
    val kind: SpanKind,
    val href: String? = null,     // LINK target
)
