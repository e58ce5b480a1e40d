/*
 * Pins down how ReadingTime counts words, rounds minutes and picks labels, and how a NewsItem
 * chooses its word count.
 */
package `fun`.harshit.studynews.data

import org.junit.Assert.assertEquals
import org.junit.Test

class ReadingTimeTest {
    @Test fun estimateAndLabels() {
        assertEquals(3, ReadingTime.words("  one two\n three "))
        assertEquals(0, ReadingTime.words(" "))
        // 100 and 329 words both give one minute while 330 gives two, so rounding turns over
        // between 329 and 330 words; 0 words stays at 0.
        assertEquals(listOf(0, 1, 1, 2), listOf(0, 100, 329, 330).map(ReadingTime::minutes))
        assertEquals("2 min read", ReadingTime.label(330, fullText = true, hasSummary = true))
        assertEquals("Summary", ReadingTime.label(330, fullText = false, hasSummary = true))
        assertEquals("", ReadingTime.label(0, fullText = true, hasSummary = false))
        assertEquals("Brief", ReadingTime.short(0, fullText = true))
        assertEquals("1 min", ReadingTime.short(5, fullText = true))
    }

    @Test fun itemWordsPreferStoredCountThenBody() {
        fun item(html: String?, wc: Int) = NewsItem("i", "t", "", "", "", 0, "", false, html = html, wordCount = wc)
        // With a stored count of 0, words come from the HTML text with tags dropped. A positive
        // stored count wins over the body.
        assertEquals(3, item("<p>one <b>two</b></p><p>three</p>", 0).words())
        assertEquals(500, item("<p>one</p>", 500).words())
        assertEquals(0, item(" ", 0).words())
    }
}
