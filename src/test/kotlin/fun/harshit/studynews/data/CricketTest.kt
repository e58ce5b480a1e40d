package `fun`.harshit.studynews.data

import android.app.Application
import `fun`.harshit.studynews.testApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The alerts diff (CricketAlerts) is tested when CricketAlerts comes into the build.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the real application comes with the app-start issue
class CricketTest {
    @Before fun up() { testApp() }

    @Test fun matchesAndScorecard() = runBlocking<Unit> {
        val all = Cricket.matches()
        val m = all.first { it.id == 9101L }
        assertEquals(6, all.size)
        assertTrue(m.live && all.first { it.id == 9105L }.upcoming)
        assertTrue(m.start in 1 until System.currentTimeMillis())
        assertEquals("IND 287/6 (50)  v  AUS 134/3 (24.2)", Cricket.line(m))
        val card = Cricket.scorecard(9101)
        assertEquals(listOf("India", "Australia"), card.innings.map { it.team })
        assertEquals(5.74, card.innings[0].runRate, 1e-9)
        assertEquals(listOf("Sam Carey", "Noah Pike"), card.innings.flatMap { i -> i.bats.filter { it.batting }.map { it.name } })
        with(card.innings[1].bowlers[2]) { assertEquals(5.2 to 6.19, overs to econ) }
        assertEquals(6, card.innings[0].fow.size)
    }
}
