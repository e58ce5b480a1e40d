package `fun`.harshit.studynews.data

/** Inline-formatted text. */
data class Inl(val text: String, val spans: List<Span> = emptyList()) { fun isBlank() = text.isBlank() }
