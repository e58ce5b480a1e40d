/*
 * Client-side news search: parse splits a query into bare terms plus optional source and category
 * operators, and run applies hard filters (hidden ids, date window, dropdown source and category,
 * unread) before ranking the rest by score and dropping zero scores. All text comparison happens
 * on fold output, which drops combining marks and lowercases, so accented and plain letters match
 * each other. highlight uses the same fold per character and maps hits back to positions in the
 * raw text. mergeServer and sources work on item lists and do not use the query.
 */
package `fun`.harshit.studynews.data

object NewsSearch {

    /**
     * Decomposes to NFD and strips the mark characters, so "Café" becomes "cafe"; the output can
     * differ in length from the input.
     */
    fun fold(s: String): String =
        java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()

    /**
     * Parse operators: source:"Name" / source:nyt  ·  cat:ai|cat:"National"
     * ·  bare words  ·  "quoted phrase".  Terms separated by spaces, quotes group phrases.
     */
    fun parse(text: String): SearchQuery {
        val terms = ArrayList<String>()
        var source: String? = null
        var cat: String? = null
        // Tokens: quoted "...", an operator with a quoted value, or non-space run
        val tokenRe = Regex("\"([^\"]+)\"|([^\\s\"]+:\"[^\"]*\"|\\S+)")
        for (m in tokenRe.findAll(text)) {
            val quoted = m.groups[1]?.value
            if (quoted != null) {
                fold(quoted).trim().ifEmpty { null }?.let { terms += it }
                continue
            }
            val tok = m.groups[2]!!.value
            val colon = tok.indexOf(':')
            // A colon at the start or end, as in ":x" or "cat:", is not treated as an operator, so
            // the token stays an ordinary term.
            if (colon <= 0 || colon == tok.lastIndex) {
                fold(tok).trim('"').ifEmpty { null }?.let { terms += it }
                continue
            }
            val op = tok.substring(0, colon).lowercase()
            val value = tok.substring(colon + 1).trim('"')
            // A repeated operator overwrites the earlier value; an unknown prefix such as "http"
            // keeps the whole token as a term.
            when (op) {
                "source", "from" -> source = fold(value)
                "in", "cat", "category" -> cat = fold(value)
                else -> fold(tok).trim('"').ifEmpty { null }?.let { terms += it }
            }
        }
        // At most 8 distinct terms
        return SearchQuery(terms.distinct().take(8), source, cat)
    }

    /** Approximate client-side match. */
    fun run(
        all: List<NewsItem>, query: String, filters: SearchFilters,
        unreadOnly: Boolean, isRead: (String) -> Boolean, now: Long,
        hidden: Set<String> = emptySet(),
    ): List<NewsItem> {
        val q = parse(query)
        // Hard filters first (hidden + date + dropdowns + read)
        val filtered = all.filter { it.id !in hidden && inRange(it, filters.date, now) }
            .filter { filters.source == null || it.source.equals(filters.source, ignoreCase = true) }
            .filter { filters.cat == null || it.categories.any { c -> c.equals(filters.cat, ignoreCase = true) } }
            .filter { !unreadOnly || !isRead(it.id) }
        // With nothing to match, the filtered list comes back in input order, unscored.
        if (q.isEmpty()) return filtered
        return filtered
            .map { it to score(it, q) }
            .filter { it.second > 0 }
            .sortedWith(compareByDescending<Pair<NewsItem, Int>> { it.second }.thenByDescending { it.first.time })
            .map { it.first }
    }

    /**
     * The source and cat operators act as gates that return 0. Once they pass, an empty term list
     * scores 1 so the item is kept, and otherwise every term must hit at least one field.
     */
    fun score(item: NewsItem, q: SearchQuery): Int {
        // op filters must match
        q.source?.let { if (!fold(item.source).contains(it)) return 0 }
        q.cat?.let { if (!matchesCat(item, it)) return 0 }
        if (q.terms.isEmpty()) return 1
        val title = fold(item.title)
        val body = fold(item.summary)
        val src = fold(item.source)
        val cats = fold(item.categories.joinToString(" ") + " " + item.tags.joinToString(" "))
        var s = 0
        for (t in q.terms) {
            var hit = 0
            if (title.contains(t)) hit += 4
            if (src.contains(t)) hit += 3
            if (cats.contains(t)) hit += 2
            if (body.contains(t)) hit += 1
            if (hit == 0) return 0 // AND across terms
            // For example, "ai" in the title "ai rules" and in the summary gives 4+1, plus 1 for
            // the prefix bonus, so 6.
            if (title.startsWith(t) || title.contains(" $t")) hit += 1 // prefix bonus
            s += hit
        }
        return s
    }

    /**
     * The categories list accepts an exact match or a prefix match, but item.cat must match
     * exactly.
     */
    private fun matchesCat(item: NewsItem, cat: String) =
        item.categories.any { fold(it) == cat || fold(it).startsWith(cat) } || fold(item.cat) == cat

    // Multilingual highlighting: normalize the target text char-by-char (same fold as scoring),
    // recording a map back to original indices so we can return RAW-position ranges for the UI.
    // Returns merged [start,end) ranges in ORIGINAL text coordinates.
    fun highlight(text: String, words: List<String>): List<IntRange> {
        if (words.isEmpty() || text.isEmpty()) return emptyList()
        // toOrig records the source index of each folded char; a char that folds to nothing adds
        // no entry.
        val folded = StringBuilder(); val toOrig = ArrayList<Int>()
        text.forEachIndexed { i, ch ->
            val f = fold(ch.toString())
            for (c in f) { folded.append(c); toOrig.add(i) }
        }
        val f = folded.toString()
        val ranges = ArrayList<IntRange>()
        for (t in words) {
            if (t.isBlank()) continue
            var idx = 0
            while (true) {
                // The search is case-sensitive against folded text, so words should already be
                // folded, as parse's terms are.
                val at = f.indexOf(t, idx)
                if (at < 0) break
                val origStart = toOrig[at]
                // For "Café" and the word "cafe", toOrig is [0,1,2,3], so this gives 0 until 4.
                val origEnd = toOrig[at + t.length - 1] + 1
                ranges += origStart until origEnd
                idx = at + t.length
            }
        }
        // Merge overlapping/adjacent ranges
        if (ranges.isEmpty()) return emptyList()
        val sorted = ranges.sortedBy { it.first }
        val merged = ArrayList<IntRange>()
        var cur = sorted[0]
        for (r in sorted.drop(1)) {
            // The +1 also merges touching ranges, so 0..3 and 4..6 become 0..6.
            if (r.first <= cur.last + 1) cur = cur.first..maxOf(cur.last, r.last) else { merged += cur; cur = r }
        }
        merged += cur
        return merged
    }

    fun inRange(item: NewsItem, range: DateRange, now: Long): Boolean {
        // Items without a timestamp always pass the date filter.
        if (range == DateRange.ANY || item.time <= 0) return true
        return now - item.time <= range.ms
    }

    // ---- Server merge + de-dup ----

    /** Dedupe by id and by the link without its fragment and trailing slashes. */
    fun mergeServer(local: List<NewsItem>, server: List<NewsItem>): List<NewsItem> {
        fun key(it: NewsItem): String =
            it.link.substringBefore('#').trimEnd('/')
        val seenId = HashSet<String>()
        val seenKey = HashSet<String>()
        val out = ArrayList<NewsItem>()
        // Local items come first, so they win over server duplicates; an empty link key dedupes by
        // id only.
        for (it in local + server) {
            val k = key(it)
            if (it.id in seenId || (k.isNotEmpty() && k in seenKey)) continue
            seenId += it.id; if (k.isNotEmpty()) seenKey += k
            out += it
        }
        return out
    }

    /** Top distinct source names in the corpus. */
    fun sources(all: List<NewsItem>, limit: Int = 60): List<String> =
        all.groupingBy { it.source }.eachCount().filterKeys { it.isNotBlank() }
            .entries.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
            .map { it.key }.take(limit)
}
