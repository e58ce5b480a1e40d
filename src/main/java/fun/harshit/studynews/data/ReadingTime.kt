package `fun`.harshit.studynews.data

/**
 * One shared reading-time estimate.
 */
object ReadingTime {
    /** Words per minute used for the estimate. */
    const val WPM = 220

    /** Words in [text] (blank-safe). */
    fun words(text: String): Int =
        if (text.isBlank()) 0 else text.trim().split(Regex("\\s+")).size

    /** Minutes to read [words] at [WPM], rounded, never below one; 0 without words. */
    fun minutes(words: Int): Int =
        if (words <= 0) 0 else maxOf(1, (words + WPM / 2) / WPM)

    /** A reading-time label, "Summary" without full text, else empty. */
    fun label(words: Int, fullText: Boolean, hasSummary: Boolean): String = when {
        // Rounds half up at 220 wpm: 330 words give 2 min, 100 words round to 0 and are lifted to
        // 1. Words without full text fall through to "Summary".
        fullText && words > 0 -> "${minutes(words)} min read"
        hasSummary -> "Summary"
        else -> ""
    }

    /** The bare minutes figure, or "Brief" without full text. */
    fun short(words: Int, fullText: Boolean): String =
        if (fullText && words > 0) "${minutes(words)} min" else "Brief"
}
