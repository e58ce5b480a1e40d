/*
 * Runs the Cricket screen of MainActivity end to end under Robolectric. It covers the Today card
 * that leads to Cricket, filtering matches by state and followed team, the scorecard with its live
 * polling, the teams dialog, match alerts, and a deep link straight to a scorecard. StubRule has
 * the lower rule order, so it wraps the compose rule and is in place before the activity launches.
 * Tests write CricketPrefs directly before opening the screen, and Saved puts the prefs back after
 * each test. Assertions wait on text with waitText because match data arrives asynchronously.
 */
package `fun`.harshit.studynews.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkManager
import `fun`.harshit.studynews.MainActivity
import `fun`.harshit.studynews.StubRule
import `fun`.harshit.studynews.data.CricketPrefs
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

// Texts of stubs/data/cricket.json: 9101 India v Australia (live), 9102 Pakistan v South Africa (live),
// 9103 Sri Lanka v Bangladesh (complete), 9104 India Women v England Women (complete), 9105/9106 upcoming.
private const val IND_AUS = "Australia need 154 runs in 154 balls"
private const val PAK_SA = "Pakistan opted to bat"
private const val SL_BAN = "Sri Lanka won by 42 runs"

/**
 * Waits up to ten seconds for at least one node with the text; sub lets a fragment match.
 */
private fun ComposeTestRule.waitText(t: String, sub: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(t, substring = sub).fetchSemanticsNodes().isNotEmpty() }
/**
 * Asserts that no node carries exactly this text; text that appears only inside a longer string
 * does not count.
 */
private fun ComposeTestRule.gone(t: String) = onNodeWithText(t).assertDoesNotExist()
/**
 * Top edge in root coordinates, ignoring clipping, used to compare the vertical order of two rows.
 */
private val SemanticsNodeInteraction.top get() = getUnclippedBoundsInRoot().top

/** The cricket prefs as the test found them (CricketPrefs outlives a test in this JVM). */
private class Saved {
    /**
     * These are read when the test class is instantiated, which JUnit 4 does for each test method,
     * so each test restores the values it started with.
     */
    val filter = CricketPrefs.filter; val teams = CricketPrefs.teams; val all = CricketPrefs.allTeams
    val cat = CricketPrefs.cat; val alerts = CricketPrefs.alerts
    /**
     * Writes every captured pref back, alerts included, so a test that changed them leaves the
     * next test's start unchanged.
     */
    fun restore() {
        CricketPrefs.putFilter(filter); CricketPrefs.putTeams(teams); CricketPrefs.putAllTeams(all)
        CricketPrefs.putCat(cat); CricketPrefs.putAlerts(alerts)
    }
}

@RunWith(RobolectricTestRunner::class)
class CricketTabTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val saved = Saved()
    @After fun restore() = saved.restore()

    /**
     * Also resets the category to all, so a category left over from an earlier choice can't hide
     * matches.
     */
    private fun prefs(filter: String, teams: List<String>, allTeams: Boolean) {
        CricketPrefs.putFilter(filter); CricketPrefs.putTeams(teams); CricketPrefs.putAllTeams(allTeams); CricketPrefs.putCat("all")
    }
    private fun openCricket() {
        // Several nodes can carry this label, so the first one is clicked.
        compose.onAllNodesWithText("Cricket").onFirst().performClick()
        // The hint line shows that the Cricket list itself is on screen.
        compose.waitText("Tap a match for the full scorecard.", sub = true)
    }
    private fun click(t: String) = compose.onNodeWithText(t).performClick()
    /**
     * Unfinished work under the unique name cricket-alerts; an empty list means alerts are not
     * scheduled.
     */
    private fun alertWork() =
        WorkManager.getInstance(compose.activity).getWorkInfosForUniqueWork("cricket-alerts").get().filter { !it.state.isFinished }

    @Test fun todayShowsTopStoriesAndFollowedLiveMatchAndLeadsToCricket() {
        // Live filter with only India followed: the Today card should show India v Australia
        // alone.
        prefs("live", listOf("India"), true)
        compose.waitText(IND_AUS)
        compose.waitText("Today in News")
        compose.onNodeWithText("Live now").assertExists()
        // Only the followed live match: Pakistan v South Africa is live too but not followed.
        compose.gone(PAK_SA)
        // Titles come from the same fixture the stub serves, so the count doesn't depend on how
        // the card orders them.
        val titles = Json.parseToJsonElement(javaClass.classLoader!!.getResource("stubs/data/stories.json")!!.readText())
            .jsonArray.map { it.jsonObject["title"]!!.jsonPrimitive.content }
        // Seven top stories.
        compose.waitUntil(10_000) { titles.count { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } == 7 }
        click("All matches")
        compose.waitText("Tap a match for the full scorecard.", sub = true)
    }

    @Test fun listFiltersByStateAndTeamAndOffersShowAllTeamsWhenEmpty() {
        prefs("live", listOf("Pakistan"), true)
        openCricket()
        compose.waitText(IND_AUS)
        // All teams on: every live match, the followed one first.
        assertTrue(compose.onNodeWithText(PAK_SA).top < compose.onNodeWithText(IND_AUS).top)
        click("Recent"); compose.waitText(SL_BAN); compose.gone(PAK_SA)
        // Each state chip swaps the list: Recent drops the live matches, and Upcoming drops the
        // completed ones.
        click("Upcoming"); compose.waitText("West Indies tour of New Zealand · 1st Test · Test"); compose.gone(SL_BAN)
        click("All"); compose.waitText(PAK_SA)
        // All teams off: only followed teams' matches.
        click("All teams"); compose.waitText(PAK_SA); compose.gone(IND_AUS)
        click("Upcoming"); compose.waitText("Nothing coming up")
        // The button can lie below the visible area, so it is scrolled to first. Tapping it also
        // switches CricketPrefs.allTeams back on, as the last assertion checks.
        compose.onNodeWithText("Show all teams").performScrollTo().performClick()
        compose.waitText("West Indies tour of New Zealand · 1st Test · Test")
        assertTrue(CricketPrefs.allTeams)
    }

    @Test fun matchOpensScorecardWithInningsBattingAndBowlingAndRefreshesWhileLive() {
        prefs("live", listOf("India"), true)
        openCricket()
        compose.waitText(IND_AUS)
        click(IND_AUS)
        // The scorecard's title line shows the match opened.
        compose.waitText("India v Australia, 2nd ODI")
        // The innings in play is shown first.
        compose.onNodeWithText("IND 287/6 (50)").assertExists()
        compose.onNodeWithText("AUS 134/3 (24.2)").assertExists()
        compose.onNodeWithText("Australia batting").assertExists()
        compose.onNodeWithText("Owen Clarke").assertExists()
        click("Bowling"); compose.waitText("India bowling"); compose.onNodeWithText("Arif Khan").assertExists()
        // Tapping the other innings' header switches the scorecard to that innings and its
        // bowling.
        click("IND 287/6 (50)"); compose.waitText("Australia bowling"); compose.onNodeWithText("Liam Starling").assertExists()
        click("Fall of wickets"); compose.waitText("1-19 (Arjun Rao, 4.1)")
        click("Partnerships"); compose.waitText("7th: 38* (Pillai, Bose)")
        // A live match's scorecard polls again.
        StubServer.updateMatch(9101, s2 = "140/4 (25.1)")
        // Moves the compose clock 61 s without real waiting; the new score showing means the poll
        // interval is no longer than that.
        compose.mainClock.advanceTimeBy(61_000)
        compose.waitText("AUS 140/4 (25.1)")
        // Back leaves the scorecard for the list.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitText("Tap a match for the full scorecard.", sub = true)
    }

    @Test fun teamsDialogFollowsATypedTeam() {
        // Recent state with only India followed and all teams off, so Sri Lanka v Bangladesh stays
        // hidden until Bangladesh is followed.
        prefs("recent", listOf("India"), false)
        openCricket()
        compose.waitText("India Women won by 6 wkts")
        compose.gone(SL_BAN)
        click("Add teams")
        compose.waitText("Teams you follow")
        compose.onNode(hasSetTextAction()).performTextInput("Bangladesh")
        click("Add")
        // A typed team is appended after the teams already followed.
        compose.waitUntil(5_000) { CricketPrefs.teams == listOf("India", "Bangladesh") }
        click("Done")
        compose.waitText(SL_BAN)
    }

    @Test fun alertsSwitchTurnsAlertsOnAndEnqueuesTheWorker() {
        // Notification permission is granted first, so turning alerts on can't stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        CricketPrefs.putTeams(listOf("India")); CricketPrefs.putAlerts(true)
        openCricket()
        compose.onNodeWithContentDescription("Match alerts are on, tap to turn off").performClick()
        // Turning alerts off clears the pref and leaves no unfinished cricket-alerts work.
        compose.waitUntil(5_000) { !CricketPrefs.alerts && alertWork().isEmpty() }
        compose.onNodeWithContentDescription("Turn match alerts on").performClick()
        compose.waitText("Match alerts are on")
        assertTrue(CricketPrefs.alerts)
        // Turning alerts back on while a team is followed enqueues the alert work again.
        assertTrue(alertWork().isNotEmpty())
    }

    @Test fun followingATeamWithAlertsOnSchedulesTheAlerts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        CricketPrefs.putTeams(emptyList())
        CricketPrefs.putAlerts(false)
        openCricket()
        // With nothing followed the alerts stay unscheduled.
        compose.onNodeWithContentDescription("Turn match alerts on").performClick()
        // The pref turns on, but with nothing followed no work is enqueued, as the next line
        // checks.
        compose.waitText("Match alerts are on. Follow a team to get them")
        assertTrue(alertWork().isEmpty())
        click("Add teams")
        click("India")
        click("Done")
        // Following a team while alerts are on is what enqueues the work.
        compose.waitUntil(5_000) { alertWork().isNotEmpty() }
    }
}

@RunWith(RobolectricTestRunner::class)
class CricketMatchLinkTest {
    @get:Rule(order = 0) val stub = StubRule()
    /**
     * An empty compose rule launches no activity, so the test can start MainActivity itself with
     * the link intent.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test fun matchLinkOpensThatScorecard() {
        val app = RuntimeEnvironment.getApplication()
        // The package is set so the intent resolves to this app. The path's last segment is match
        // 9103.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("studynews://cricket/match/9103")).setPackage(app.packageName)
        // use closes the scenario when the block ends.
        ActivityScenario.launch<MainActivity>(link).use {
            compose.waitText("Sri Lanka v Bangladesh, 3rd ODI")
            compose.onNodeWithText("Player of the match: Nuwan Perera").assertExists()
            compose.onNodeWithText("Bangladesh batting").assertExists()
        }
    }
}
