package `fun`.harshit.studynews.data

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Covers NewsSearch end to end. parse splits a query into folded terms plus source: and cat:
 * operators. score weighs matches by the field they hit. run filters, ranks and orders a list.
 * highlight maps folded matches back to ranges in the original text, and mergeServer appends
 * server results without duplicates.
 */
class NewsSearchTest {
    private fun item(id: String, title: String, source: String = "", summary: String = "", time: Long = 0,
                     cats: List<String> = emptyList(), link: String = "") =
        NewsItem(id, title, link, source, "", time, summary, false, cats = cats)

    @Test fun parseOperators() {
        val q = NewsSearch.parse("Café source:\"Reuters\" cat:Tech \"Gaza  truce\" x:y :z cafe")
        // Accents and case are folded, so Café and cafe collapse into one term. A quoted phrase
        // keeps its inner double space, and unknown prefixes such as x: and :z stay ordinary
        // terms.
        assertEquals(listOf("cafe", "gaza  truce", "x:y", ":z"), q.terms)
        assertEquals("reuters", q.source)
        assertEquals("tech", q.cat)
        val spaced = NewsSearch.parse("source:\"Times of India\" cat:\"Politics & Law\" vote")
        assertEquals(listOf("vote"), spaced.terms)
        assertEquals("times of india", spaced.source)
        assertEquals("politics & law", spaced.cat)
        // Ten words give eight terms, so any words after the eighth are dropped.
        assertEquals(8, NewsSearch.parse((1..10).joinToString(" ") { "w$it" }).terms.size)
    }

    @Test fun scoringWeighsFieldsAndRequiresEveryTerm() {
        val a = item("a", "Truce talks resume", "AP", "truce", time = 1, cats = listOf("World"))
        val b = item("b", "Markets", "Truce Daily", time = 2)
        val c = item("c", "Other", summary = "a truce", time = 3)
        val d = item("d", "Nothing here", time = 4)
        assertEquals(4 + 1 + 1, NewsSearch.score(a, NewsSearch.parse("truce")))
        // A match on the category alone scores 2.
        assertEquals(2, NewsSearch.score(a, NewsSearch.parse("world")))
        // Every term must match: gaza is absent, so the whole score is 0.
        assertEquals(0, NewsSearch.score(a, NewsSearch.parse("truce gaza")))
        assertEquals(1, NewsSearch.score(a, NewsSearch.parse("from:ap in:wor")))
        // b's source, Truce Daily, does not match ap, so b scores 0.
        assertEquals(0, NewsSearch.score(b, NewsSearch.parse("source:ap")))
        val all = listOf(d, c, b, a)
        // d matches nothing and is left out. The rest are ordered by score: the title match, then
        // the source match, then the summary match.
        assertEquals(listOf("a", "b", "c"), NewsSearch.run(all, "truce", SearchFilters(), false, { false }, 0).map { it.id })
        // A blank query keeps every item and orders them newest first by time, 4 down to 1.
        assertEquals(listOf("d", "c", "b", "a"), NewsSearch.run(all, "  ", SearchFilters(), false, { false }, 0).map { it.id })
    }

    @Test fun runAppliesHardFilters() {
        val now = 10 * 86_400_000L
        val items = listOf(
            item("old", "x", "AP", time = now - 2 * 86_400_000L), item("new", "x", "ap", time = now - 1000),
            item("undated", "x", "AP"), item("hidden", "x", "AP", time = now), item("read", "x", "AP", time = now),
            item("other", "x", "BBC", time = now, cats = listOf("Tech")),
        )
        // The read predicate, the hidden set and the true flag remove read and hidden stories. now
        // is the reference point for the date range.
        fun ids(f: SearchFilters) = NewsSearch.run(items, "", f, true, { it == "read" }, now, setOf("hidden")).map { it.id }
        // DAY drops the two-day-old story but keeps the undated one. The source filter ignores
        // case, so ap matches AP.
        assertEquals(listOf("new", "undated"), ids(SearchFilters(DateRange.DAY, "AP")))
        // The category filter ignores case.
        assertEquals(listOf("other"), ids(SearchFilters(cat = "tech")))
    }

    @Test fun highlightMapsFoldedMatchesToOriginalText() {
        // Ranges are inclusive. CAFÉS contributes only the four letters that match cafe.
        assertEquals(listOf(0..3, 5..8, 10..13), NewsSearch.highlight("Café cafe CAFÉS", listOf("cafe")))
        // The combining accent after the e is outside the range, which ends at the e.
        assertEquals(listOf(0..3), NewsSearch.highlight("Cafe\u0301 x", listOf("cafe")))
        // Overlapping matches merge into one range covering 0 through 5.
        assertEquals(listOf(0..5), NewsSearch.highlight("abcdef", listOf("def", "abc", "bc")))
    }

    @Test fun mergeServerDedupesByIdAndLink() {
        val local = listOf(item("a", "A", link = "https://x/1"))
        val server = listOf(item("a", "A2"), item("b", "B", link = "https://x/1/#top"), item("c", "C"), item("d", "D"))
        // a is dropped because its id repeats a local one. b is dropped because its link differs
        // from the local link only by a trailing slash and fragment. Local items come first.
        assertEquals(listOf("a", "c", "d"), NewsSearch.mergeServer(local, server).map { it.id })
    }
}
