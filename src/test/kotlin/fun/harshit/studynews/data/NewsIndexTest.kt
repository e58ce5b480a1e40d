package `fun`.harshit.studynews.data

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Builds one NewsIndex over eight stories and checks how it finds coverage of the same story,
 * counts other sources, and offers more reading. h is an hour in milliseconds and t is a base
 * time. Each story's time is set as an offset in hours from t, so the tests can place stories
 * inside or outside a grouping window.
 */
class NewsIndexTest {
    private val h = 3_600_000L
    private val t = 1_000 * h
    private fun item(id: String, title: String, source: String, time: Long, cats: List<String>, cluster: String? = null,
                     related: List<NewsRef> = emptyList(), sourceCount: Int = 0) =
        NewsItem(id, title, "", source, "", time, "", false, cats = cats, clusterId = cluster, related = related, sourceCount = sourceCount)

    private val india = listOf("India")
    private val pol = listOf("Politics & Law")
    private val a = item("a", "Floods hit Chennai as monsoon rains intensify - Reuters", "Reuters", t, india)
    private val b = item("b", "Monsoon rains intensify floods in Chennai", "BBC", t - h, india)
    private val c = item("c", "Monsoon rains intensify floods in Chennai", "BBC", t - 120 * h, india)
    /**
     * d lists one related reference that is not in the index, dated an hour after t, and claims
     * five sources in total.
     */
    private val d = item("d", "Budget session opens", "AP", t - 3 * h, pol, "k1",
        listOf(NewsRef("zz", "Outside story", "Mint", "https://m/1", t + h)), sourceCount = 5)
    private val e = item("e", "Parliament debates", "ap", t - 2 * h, pol, "k1")
    private val f = item("f", "Budget session opens today", "AP", t - 4 * h, pol, "k2")
    private val g = item("g", "Cricket fans cheer", "Mint", t - 5 * h, india)
    private val w = item("w", "Rains in Europe", "DW", t - 6 * h, listOf("World"))
    private val index = NewsIndex(listOf(a, b, c, d, e, f, g, w))

    @Test fun othersGroupByClusterThenTitle() {
        // b covers the same floods an hour after a, under a different source.
        assertEquals(listOf("b"), index.others(a).map { it.id })
        // Same words but five days apart: not the same story.
        assertEquals(emptyList<String>(), index.others(c).map { it.id })
        // Cluster id groups unlike titles; feed refs outside the index come in, newest first.
        assertEquals(listOf("zz", "e"), index.others(d).map { it.id })
        // Both carry (different) cluster ids: similar titles do not join them.
        assertEquals(emptyList<String>(), index.others(f).map { it.id })
    }

    @Test fun sourcesAndTopic() {
        // a's only other coverage is b from BBC.
        assertEquals(1, index.otherSources(a))
        // d claims five sources, so four besides its own.
        assertEquals(4, index.otherSources(d))
        // The source match ignores case, which brings in e's lower-case ap. d itself is left out,
        // and e comes before f.
        assertEquals(listOf("e", "f"), index.moreFromSource(d).map { it.id })
        // The other India stories except b, which is already grouped with a.
        assertEquals(listOf("c", "g"), index.sameTopic(a).map { it.id })
    }
}
