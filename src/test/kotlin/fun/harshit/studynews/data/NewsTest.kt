/*
 * Drives the News repository against the stub server under Robolectric. It checks how the first
 * page loads when a feed fails, the refresh freshness window, cursor paging, filtered search,
 * category counts and places from the maps endpoint. Each test first runs testApp() so News and
 * StubServer start from the shared test setup. feedReads counts only feed-listing requests, so
 * search and geo calls never disturb the refresh counts.
 */
package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.testApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    @Before fun up() { testApp() }

    /**
     * Matches only paths starting with the listing prefix, so searches, category reads and geo
     * requests are not counted.
     */
    private fun feedReads() = StubServer.requests.count { it.path.startsWith("/actions/news?limit") }

    @Test fun firstPageNotesFailedFeeds() = runBlocking<Unit> {
        // With the ledger feed failing, load still returns the other sources' stories, and the
        // failure is reported through News.note instead of being thrown.
        StubServer.failing += "ledger"
        val list = News.load(refresh = true)
        assertEquals("n01", list.first().id)
        assertTrue(list.none { it.source == "Daily Ledger" })
        assertTrue(News.note!!.contains("Daily Ledger is unavailable"))
    }

    @Test fun refreshVerdictsAndColdStartListing() = runBlocking<Unit> {
        val ids = News.load(refresh = true).map { it.id }
        News.load() // fresh for two minutes: no request
        assertEquals(1, feedReads())
        News.load(refresh = true)
        assertEquals(2, feedReads())
        assertNull(News.note)
        assertEquals(ids, News.restore()?.map { it.id }) // read back from the file News wrote
    }

    @Test fun olderStoriesByCursor() = runBlocking<Unit> {
        // The first page holds 40 stories and one more sits behind the cursor. loadOlder returns
        // how many it added, and 41 distinct ids across both pages shows no story was duplicated.
        assertEquals(40, News.load(refresh = true).size)
        assertTrue(News.canLoadOlder)
        assertEquals(1, News.loadOlder())
        assertFalse(News.canLoadOlder)
        assertEquals(41, News.cached().map { it.id }.distinct().size)
    }

    @Test fun searchSendsItsFiltersAndPages() = runBlocking<Unit> {
        val hits = News.search("cricket", DateRange.WEEK, "Pitch Report", "Sports", null)
        assertEquals(listOf("n08", "n16", "n23"), hits.items.map { it.id })
        // Filters follow the query in this order, and the space in the source name is form-encoded
        // as a plus.
        assertTrue(StubServer.requests.last().path.endsWith("&range=week&source=Pitch+Report&cat=Sports"))
        val first = News.search("", null, null, "All", null)
        val next = News.search("", null, null, "All", first.nextCursor)
        assertEquals(40 to 1, first.items.size to next.items.size)
        // A page with no further stories has a null cursor, which is how the caller knows to stop.
        assertNull(next.nextCursor)
    }

    @Test fun categoryStoriesAndCounts() = runBlocking<Unit> {
        assertEquals(listOf("n10", "n21", "n32"), News.byTag("Science").map { it.id })
        assertEquals(3, News.categories()["Science"])
    }

    @Test fun placesFromTheMapsEndpoint() = runBlocking<Unit> {
        News.load(refresh = true)
        News.refreshGeo()
        val n01 = News.cached().first { it.id == "n01" }
        assertEquals("Lisbon" to 38.72, n01.place to n01.lat)
    }
}
