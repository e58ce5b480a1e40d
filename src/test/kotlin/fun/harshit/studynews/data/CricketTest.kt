package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.testApp
import android.app.Notification
import android.app.NotificationManager
import `fun`.harshit.studynews.NewsEnv
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Checks how Cricket parses the stub's match list and scorecard, and how
 * CricketAlerts.diffAndNotify compares two calls. Both calls use the same five match ids. The
 * second call is compared against the snapshot stored by the first, and the posted notification
 * titles are read back through Robolectric's shadow NotificationManager.
 */
@RunWith(RobolectricTestRunner::class)
class CricketTest {
    @Before fun up() { testApp() }

    @Test fun matchesAndScorecard() = runBlocking<Unit> {
        val all = Cricket.matches()
        // 9101 is the live match whose scorecard is loaded below.
        val m = all.first { it.id == 9101L }
        assertEquals(6, all.size)
        assertTrue(m.live && all.first { it.id == 9105L }.upcoming)
        // The start time is set and lies in the past.
        assertTrue(m.start in 1 until System.currentTimeMillis())
        // The line joins the two score strings with two spaces either side of v.
        assertEquals("IND 287/6 (50)  v  AUS 134/3 (24.2)", Cricket.line(m))
        val card = Cricket.scorecard(9101)
        assertEquals(listOf("India", "Australia"), card.innings.map { it.team })
        // 287 runs over 50 overs is 5.74 runs an over.
        assertEquals(5.74, card.innings[0].runRate, 1e-9)
        // Only batters marked as batting are collected, one from each innings.
        assertEquals(listOf("Sam Carey", "Noah Pike"), card.innings.flatMap { i -> i.bats.filter { it.batting }.map { it.name } })
        with(card.innings[1].bowlers[2]) { assertEquals(5.2 to 6.19, overs to econ) }
        assertEquals(6, card.innings[0].fow.size)
    }

    @Test fun alertsDiffPostsStartWicketInningsAndResult() {
        val ctx = RuntimeEnvironment.getApplication()
        // Removes the stored snapshot, so the first call only records a baseline. Its titles would
        // otherwise show up in the set below.
        NewsEnv.kvPut("cr_snapshot", null)
        // Team names carry the match id, so each title shows which match fired.
        fun m(id: Long, state: String, s1: String, s2: String = "", status: String = "") =
            CMatch(id, "Cup", "1st", "T20", state, status, CTeam(1, "A$id", ""), CTeam(2, "B$id", ""), s1, s2, "", 0, true)
        CricketAlerts.diffAndNotify(ctx, listOf(m(1, "Preview", ""), m(2, "In Progress", "50/1 (8)"),
            m(3, "In Progress", "150/5 (20)"), m(4, "In Progress", "150/5 (20)", "120/3 (15)"), m(5, "In Progress", "9/0 (1)")))
        // Compared with the first list: 1 goes from Preview to In Progress, 2 goes from one wicket
        // down to two, 3 gains a second innings, 4 becomes Complete, and 5 only gains runs, so 5
        // posts no title.
        CricketAlerts.diffAndNotify(ctx, listOf(m(1, "In Progress", "0/0 (0.1)"), m(2, "In Progress", "55/2 (9)"),
            m(3, "In Progress", "150/5 (20)", "10/0 (1)"), m(4, "Complete", "150/5 (20)", "151/4 (19)", "B4 won"), m(5, "In Progress", "20/0 (2)")))
        val titles = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals(setOf("Started: A1 v B1", "Wicket: A2 v B2", "Innings break: A3 v B3", "Result: A4 v B4"), titles.toSet())
    }
}
