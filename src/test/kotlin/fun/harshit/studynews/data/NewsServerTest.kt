package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.testApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * Checks that NewsServer's settings calls reach the stub server and then come back through the
 * app, for switching off a feed and for the radar watch list. StubServer.enabled and
 * StubServer.watch show what the stub received. The later reads show that the app sees the change.
 */
@RunWith(RobolectricTestRunner::class)
class NewsServerTest {
    @Before fun up() { testApp() }

    @Test fun feedSwitchedOffReachesTheServerAndTheFeed() = runBlocking<Unit> {
        NewsServer.setFeed("pitch", false)
        assertEquals(false, StubServer.enabled["pitch"])
        assertFalse(NewsServer.feeds().first { it.id == "pitch" }.enabled)
        // A refreshed load then holds no story whose source name belongs to that feed.
        assertTrue(News.load(refresh = true).none { it.source == "Pitch Report" })
    }

    @Test fun radarWatchListReachesTheServer() = runBlocking<Unit> {
        NewsServer.setRadarWatch(listOf("Acme", "Globex"))
        assertEquals(listOf("Acme", "Globex"), StubServer.watch)
        // The list reads back in the order it was sent.
        assertEquals(listOf("Acme", "Globex"), NewsServer.radarWatch())
    }
}
