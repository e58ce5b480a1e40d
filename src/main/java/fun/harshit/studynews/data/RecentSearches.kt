package `fun`.harshit.studynews.data

object RecentSearches {
    const val MAX = 8

    fun decode(stored: String?): List<String> =
        (stored ?: "").split('\n').map { it.trim() }.filter { it.isNotEmpty() }.distinct().take(MAX)

    fun encode(items: List<String>): String = items.joinToString("\n")

    /** Puts the normalized query first, dropping earlier case-insensitive duplicates. */
    fun push(items: List<String>, q: String): List<String> {
        // Whitespace runs collapse to one space and the length is capped at 80, so "  a   b "
        // becomes "a b".
        val normalized = q.trim().replace(Regex("\\s+"), " ").take(80)
        // Queries shorter than two characters leave the list unchanged.
        if (normalized.length < 2) return items
        return (listOf(normalized) + items.filter { !it.equals(normalized, ignoreCase = true) }).take(MAX)
    }

    fun remove(items: List<String>, q: String): List<String> = items.filterNot { it.equals(q, ignoreCase = true) }

    /** Items starting with the typed prefix (case-insensitive); all items when nothing is typed. */
    fun suggest(items: List<String>, typed: String): List<String> {
        val t = typed.trim()
        if (t.isEmpty()) return items
        // An entry equal to the typed text is left out.
        return items.filter { it.startsWith(t, ignoreCase = true) && !it.equals(t, ignoreCase = true) }
    }
}
