package `fun`.harshit.studynews.data

/** Inline-formatted text. */
data class Inl(val text: String, val spans: List<Span> = emptyList()) { val isBlank get() = text.isBlank() }
