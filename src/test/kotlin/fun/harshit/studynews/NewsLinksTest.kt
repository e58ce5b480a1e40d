/*
 * Checks NewsLinks.handle, which reads a view intent's URI, writes the chosen tab, article id or
 * match id into the NewsNav values and returns whether it accepted the link. The NewsNav values
 * are shared state, so reset clears all three before each test. routesEveryForm also clears the
 * tab inside its loop, which proves that each link sets the tab again rather than leaving an
 * earlier value in place.
 */
package `fun`.harshit.studynews

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
// KeelNewsApp is not in the build yet: a plain Application stands in until it is.
class NewsLinksTest {
    @Before fun reset() {
        NewsNav.tab.value = null; NewsNav.article.value = null; NewsNav.match.value = null
    }

    private fun open(link: String) = NewsLinks.handle(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    @Test fun routesEveryForm() {
        // Each pair is a link host and the tab it should select. Both home and today lead to the
        // today tab.
        for ((link, tab) in listOf("home" to "today", "today" to "today", "news" to "news", "saved" to "saved", "cricket" to "cricket")) {
            NewsNav.tab.value = null
            assertTrue(link, open("studynews://$link"))
            assertEquals(link, tab, NewsNav.tab.value)
        }
        assertTrue(open("studynews://article/abc123"))
        assertEquals("news" to "abc123", NewsNav.tab.value to NewsNav.article.value)
        assertTrue(open("studynews://cricket/match/42"))
        assertEquals("cricket" to 42L, NewsNav.tab.value to NewsNav.match.value)
        // A match id that is not a number still opens the tab and keeps the earlier match.
        NewsNav.tab.value = null
        assertTrue(open("studynews://cricket/match/x"))
        assertEquals("cricket" to 42L, NewsNav.tab.value to NewsNav.match.value)
    }

    @Test fun rejectsArticleWithoutIdAndForeignLinks() {
        // A known tab is set first, so the final asserts show that every rejected link leaves the
        // tab unchanged and sets no article.
        NewsNav.tab.value = "saved"
        assertFalse(open("studynews://article"))
        assertFalse(open("studynews://article/"))
        assertFalse(open("https://example.com/article/1"))
        assertFalse(open("studynews://settings"))
        // An intent with no data and a null intent are both refused, and neither one throws.
        assertFalse(NewsLinks.handle(Intent()))
        assertFalse(NewsLinks.handle(null))
        assertEquals("saved", NewsNav.tab.value)
        assertNull(NewsNav.article.value)
    }
}
