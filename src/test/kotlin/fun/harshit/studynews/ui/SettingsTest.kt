/*
 * Drives the Settings screen through MainActivity and checks that each setting reaches the stub
 * server, the preference store or WorkManager. The settings covered are switching a source off,
 * adding a company to the watch list, hiding read stories, turning off offline prefetch, turning
 * off an alert kind across a restart, and resending sync data. Tests that change shared prefs
 * restore them in finally blocks, so a failed assertion can't leave them changed for later tests.
 * Waits poll the composed text for up to 15 s.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.work.WorkInfo
import androidx.work.WorkManager
import `fun`.harshit.studynews.MainActivity
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.StubRule
import `fun`.harshit.studynews.data.CricketPrefs
import `fun`.harshit.studynews.data.NewsBus
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.data.NewsPrefetch
import `fun`.harshit.studynews.data.NewsPrefs
import `fun`.harshit.studynews.sync.NewsIngest
import `fun`.harshit.studynews.sync.SyncEngine
import `fun`.harshit.studynews.sync.SyncHub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val storm = "Coastal nations sign pact to share storm warning data" // n01, Meridian Wire
    private val rupee = "Rupee steadies as exporters sell dollars late in the day" // n03, Daily Ledger

    private fun until(what: () -> Boolean) = compose.waitUntil(15_000, what)
    /**
     * Always a substring match, so the sync status line can be found by a fragment.
     */
    private fun shown(t: String) = compose.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty()
    /** In the News list: scrolled to when below the fold (rows there aren't composed). */
    private fun listed(t: String) =
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(t, substring = true)) }.isSuccess
    /**
     * The Sources heading shows the settings screen has loaded.
     */
    private fun settings() { compose.onNodeWithContentDescription("Settings").performClick(); until { shown("Sources") } }
    /**
     * Back goes through the activity's dispatcher, leaving Settings for the screen beneath it.
     */
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    /** Taps by the control's click action: cards loading above it can't move it from under a touch. */
    private fun tap(t: String) = compose.onNodeWithText(t).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    /**
     * The rupee story being reachable stands for the News list having loaded.
     */
    private fun newsTab() { compose.onNodeWithContentDescription("News").performClick(); until { listed(rupee) } }

    @Test fun sourceSwitchedOffReachesServerAndLeavesFeed() {
        newsTab(); until { listed(storm) }
        settings(); until { shown("Meridian Wire") }
        // The current tick lets the wait below tell that a reload followed the switch.
        val tick = NewsBus.tick.value
        tap("Meridian Wire") // leaving settings before the answer would cancel the feed's reload: wait for it
        until { StubServer.enabled["meridian"] == false && NewsBus.tick.value > tick }
        back(); until { !listed(storm) }
        // Stories from other sources stay in the list.
        assertTrue(listed(rupee))
    }

    @Test fun companyAddedToRadarReachesServer() {
        settings(); until { shown("Kestrel Pay") }
        compose.onNode(hasSetTextAction()).performScrollTo().performTextInput("Acme Corp")
        tap("Add"); tap("Save watch list")
        // The whole watch list is sent, with the new company after the existing one.
        until { StubServer.watch == listOf("Kestrel Pay", "Acme Corp") }
    }

    @Test fun unreadOnlyHidesReadAndClearingHistoryBringsThemBack() {
        try {
            newsTab(); until { listed(storm) }
            // Marked read directly through NewsLocal, not through the UI.
            NewsLocal.setRead("n01", true)
            settings(); tap("Unread only"); back()
            newsTab(); until { !listed(storm) }
            // Clear is the dialog's confirm button; back then returns to the list.
            settings(); tap("Clear read history"); compose.onNodeWithText("Clear").performClick(); back()
            newsTab(); until { listed(storm) }
        } finally { NewsPrefs.putHideRead(false); NewsLocal.clearRead() }
    }

    @Test fun offlineDownloadOffCancelsPrefetch() {
        val wm = WorkManager.getInstance(compose.activity)
        // States of every work item under the unique name news-prefetch.
        fun states() = wm.getWorkInfosForUniqueWork("news-prefetch").get().map { it.state }
        try {
            // Prefetch is enqueued at start-up, so the switch has work to cancel.
            assertTrue(WorkInfo.State.ENQUEUED in states())
            settings(); tap("Download for offline")
            until { states().all { it == WorkInfo.State.CANCELLED } }
        } finally { NewsPrefs.putPrefetch(true); NewsPrefetch.schedule(compose.activity) }
    }

    @Test fun alertKindOffStaysOffAfterRestart() {
        val kinds = CricketPrefs.events
        try {
            settings(); tap("Wickets")
            // Stored as a comma-separated list in the key-value store, and right after the tap
            // wickets is already missing.
            assertEquals("start,result,innings", NewsEnv.kvGet("cr_events"))
            // Recreating the activity checks that the switch reads its state back from the pref.
            compose.activityRule.scenario.recreate()
            until { shown("Wickets") }
            compose.onNodeWithText("Wickets").assertIsNotSelected()
            // The store must hold the change too, not only the loaded object.
            assertEquals(listOf("start", "result", "innings"), freshEvents())
        } finally { CricketPrefs.putEvents(kinds) }
    }

    /** CricketPrefs.events as a fresh process reads it from the store: the class loaded anew. */
    private fun freshEvents(): Any? {
        // A child class loader defines CricketPrefs again from its own class bytes. Its object
        // then initialises afresh and reads events from the store; every other class still comes
        // from the parent.
        val name = CricketPrefs::class.java.name
        val parent = CricketPrefs::class.java.classLoader!!
        // The compiled class file is read as a resource, found by turning the class name into a
        // path.
        val bytes = parent.getResourceAsStream(name.replace('.', '/') + ".class")!!.readBytes()
        val c = object : ClassLoader(parent) {
            override fun loadClass(n: String, resolve: Boolean): Class<*> =
                if (n == name) findLoadedClass(n) ?: defineClass(n, bytes, 0, bytes.size) else super.loadClass(n, resolve)
        }.loadClass(name)
        // Reflection is needed because the new class isn't the CricketPrefs type this code sees.
        // The Kotlin object lives in its static INSTANCE field, and the property is read through
        // getEvents.
        return c.getMethod("getEvents").invoke(c.getField("INSTANCE").get(null))
    }

    @Test fun syncRowShowsStatusAndResendQueuesAgain() {
        // Sending what is pending first means the sent count read below excludes the backfill.
        runBlocking { SyncEngine.runOnce() } // the start-up backfill sent
        // The status line contains this fragment once sync stats are displayed.
        settings(); until { shown(" queued, ") }
        val sent = SyncHub.stats()!!.sent
        tap("Resend all data")
        until { shown("sending existing data") }
        runBlocking { SyncEngine.runOnce() }
        // Total records across all ingest sources; the resend must have sent at least that many
        // more.
        val all = NewsIngest.sources().sumOf { it.load().size }
        assertTrue(all > 0 && SyncHub.stats()!!.sent - sent >= all)
    }
}
