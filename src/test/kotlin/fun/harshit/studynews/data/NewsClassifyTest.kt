package `fun`.harshit.studynews.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NewsClassifyTest {
    @Test fun canonicalLabels() {
        assertEquals("Tech", NewsClassify.canonical("  Technology "))
        assertEquals("Space Exploration", NewsClassify.canonical("space  EXPLORATION"))
        assertNull(NewsClassify.canonical("ALL"))
        assertNull(NewsClassify.canonical(" "))
    }

    @Test fun categoriesRankTagsSourceAndKeywords() {
        // Tags dominate and switch keyword scoring off (the title alone would make it India).
        assertEquals(listOf("Tech"), NewsClassify.categories("Modi visits Mumbai", "", "", "Sports", listOf("tech", "ai")))
        // Title keywords (India 2, Sports 4) plus the source rule (ESPN → Sports +3).
        assertEquals(listOf("Sports", "India"), NewsClassify.categories("India win cricket final", "", "ESPN", null, emptyList()))
        // Equal tag scores rank by ORDER; at most three.
        assertEquals(listOf("Sports", "India", "World"),
            NewsClassify.categories("x", "", "", null, listOf("sports", "tech", "world", "india")))
        // A single summary keyword (1 point) is not enough; the server category alone is.
        assertEquals(listOf("General"), NewsClassify.categories("Hello", "a new vaccine", "", null, emptyList()))
        assertEquals(listOf("Health"), NewsClassify.categories("Hello", "", "", "medicine", emptyList()))
    }

    @Test fun chipOrderAndCounts() {
        val counts = mapOf("General" to 9, "Robotics" to 2, "Tech" to 1, "India" to 3, "Space" to 5, "World" to 0)
        assertEquals(listOf("India", "Tech", "Space", "Robotics", "General"), NewsClassify.chipOrder(counts))
        val items = listOf(
            NewsItem("a", "t", "", "", "", 0, "", false, cats = listOf("Tech", "Science")),
            NewsItem("b", "t", "", "", "", 0, "", false, cats = listOf("Tech")),
            NewsItem("c", "t", "", "", "", 0, "", false),
        )
        assertEquals(mapOf("Tech" to 2, "Science" to 1, "General" to 1), NewsClassify.counts(items))
    }
}
