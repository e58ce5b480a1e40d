/*
 * Runs Articles.load against the stub server and against a throwaway local server. A full text is
 * fetched once and then served from cache. A 404 or a 502 stores a back-off deadline in the
 * NewsEnv key-value store, so a second load makes no request. articleReads counts the article
 * requests the stub logged. Each test clears the article cache and the relevant back-off key
 * first, so state left by an earlier run cannot hide a fetch.
 */
package `fun`.harshit.studynews.data

import core.ApiClient
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.localServer
import `fun`.harshit.studynews.testApp
import `fun`.harshit.studynews.url
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ArticlesTest {
    @Before fun up() { testApp(); Articles.clear() }

    private fun bare(id: String) = NewsItem(id, "t", "", "", "", 0, "", false)
    /**
     * Counts only requests to the article endpoint; feed and other requests made during setup are
     * not included.
     */
    private fun articleReads() = StubServer.requests.count { it.path.startsWith("/actions/news/article") }
    /** Minutes left in a back-off. */
    private fun left(key: String) = (NewsEnv.kvGet(key)!!.toLong() - System.currentTimeMillis() + 30_000) / 60_000

    /** NewsEnv.api pointed at [url] for [block]: the stub never answers 502. */
    private fun <T> withApi(url: String, block: suspend () -> T): T {
        NewsEnv.api // built, so the swap below stays
        // Reads the private lazy holder behind NewsEnv.api through the property's backing delegate
        // field, then opens the holder's stored value so the built client can be swapped in place.
        val lazy = NewsEnv::class.java.getDeclaredField("api\$delegate").apply { isAccessible = true }.get(null)
        val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        // The real client is kept so that the finally block puts it back even if block throws, and
        // later tests see the stub again.
        val real = value.get(lazy)
        // This client gets its own directory under the cache dir, so anything it stores stays
        // apart from what the stub-backed client stores.
        value.set(lazy, ApiClient({ NewsEnv.token }, File(NewsEnv.app.cacheDir, "api-502"), url))
        try { return runBlocking { block() } } finally { value.set(lazy, real) }
    }

    @Test fun fullTextFetchedCachedAndReadBack() = runBlocking<Unit> {
        val full = Articles.load(bare("n01"))
        assertTrue(full.hasBody)
        assertEquals(3, full.keyPoints.size)
        assertEquals("World", full.mainCat) // the fetched categories, though the story has no tags
        assertEquals(full.html, Articles.fromDisk(bare("n01")).html)
        Articles.load(bare("n01"))
        assertEquals(1, articleReads())
    }

    @Test fun notFoundBacksOffForTwelveHours() = runBlocking<Unit> {
        // Clears any back-off left from before, so the first load really reaches the stub and gets
        // its 404.
        NewsEnv.kvPut("article_gone_n02", null)
        Articles.load(bare("n02")); Articles.load(bare("n02"))
        assertEquals(1, articleReads())
        assertTrue(Articles.failed("n02"))
        // left adds 30 seconds before the integer division, so it rounds to the nearest minute. A
        // deadline 719.99 minutes away reads as 720, which is twelve hours.
        assertEquals(720, left("article_gone_n02"))
    }

    @Test fun badGatewayBacksOffForAnHour() {
        NewsEnv.kvPut("article_fail_n05", null)
        var hits = 0
        // Counts hits so the test can show that the second load was answered by the back-off and
        // not by the server.
        val server = localServer { hits++; 502 to """{"error":"bad gateway"}""" }
        try { withApi(server.url) { Articles.load(bare("n05")); Articles.load(bare("n05")) } } finally { server.stop(0) }
        assertEquals(1, hits)
        assertTrue(Articles.failed("n05"))
        // Sixty minutes, rounded the same way as in left: a one-hour back-off after a bad gateway.
        assertEquals(60, left("article_fail_n05"))
    }
}
