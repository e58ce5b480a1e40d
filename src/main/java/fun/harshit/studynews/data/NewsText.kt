package `fun`.harshit.studynews.data

/**
 * Pure display-copy helpers.
 */
object NewsText {
    /**
     * A one-sentence form of [s], within [max] chars: normalize whitespace,
     * keep through the first sentence terminator, and bound the result with
     * an ellipsis. Returns "" when there is nothing to say.
     */
    fun firstSentence(s: String, max: Int = 160): String {
        val t = s.replace(Regex("\\s+"), " ").trim()
        if (t.isEmpty()) return ""
        // A terminator counts only before whitespace or the end, so "3.5" or "v1.2" does not cut
        // the text; "Hi there. Next" gives "Hi there.".
        val end = Regex("[.!?](\\s|$)").find(t)?.range?.first?.plus(1) ?: t.length
        val sentence = t.substring(0, end).trim()
        return when {
            // Over the limit, max - 1 chars plus "…" keep the result within max; max must be at
            // least 1, since take rejects a negative count.
            sentence.length <= max -> sentence
            else -> sentence.take(max - 1).trim() + "…"
        }
    }

    /**
     * The partial-refresh warning for feeds that failed and stories that
     * were skipped. Names a single failed feed; with more it says how many
     * and names up to three. Null when nothing failed.
     */
    fun partialNote(failedFeeds: List<String>, skippedItems: Int): String? {
        // Names are trimmed, blanks dropped and duplicates collapsed before counting, so "A", " A"
        // counts as one feed.
        val feeds = failedFeeds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        val parts = ArrayList<String>()
        if (feeds.isNotEmpty()) {
            val what = when {
                feeds.size == 1 -> "${feeds[0]} is unavailable"
                else -> {
                    val names = feeds.take(3).joinToString(", ")
                    // With five feeds: "5 feeds are unavailable (a, b, c, ...)".
                    val more = if (feeds.size > 3) ", ..." else ""
                    "${feeds.size} feeds are unavailable ($names$more)"
                }
            }
            parts.add(what)
        }
        // Zero or negative counts add nothing.
        if (skippedItems > 0)
            parts.add("$skippedItems unreadable ${if (skippedItems == 1) "story was" else "stories were"} skipped")
        if (parts.isEmpty()) return null
        // Capitalizes the first letter so a lowercase feed name still opens the sentence.
        return parts.joinToString("; ").replaceFirstChar { it.uppercase() }
    }

    /** A 0–100 percentage as a determinate progress fraction, clamped. Null → 0. */
    fun percentFraction(p: Int?): Float =
        if (p == null) 0f else (p / 100f).coerceIn(0f, 1f)

    /**
     * The text to show for a brief: the server summary if present,
     * otherwise the first sentence of the title, then the source.
     */
    fun summaryOrFallback(summary: String?, title: String?, source: String?): String {
        val s = summary?.trim().orEmpty()
        if (s.isNotEmpty()) return s
        val fromTitle = firstSentence(title ?: "")
        if (fromTitle.isNotEmpty()) return fromTitle
        return (source ?: "").trim()
    }
}
