package `fun`.harshit.studynews.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.children
import `fun`.harshit.studynews.MainActivity
import `fun`.harshit.studynews.StubRule
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.NewsLocal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The article reader, the web reader, the Saved tab and the article's map and share pills, through the app. */
@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val storm = "Coastal nations sign pact to share storm warning data" // n01: full text, key points, a place
    private fun shown(t: String, sub: Boolean = false) = compose.onAllNodesWithText(t, substring = sub).fetchSemanticsNodes().isNotEmpty()
    private fun waitText(t: String, sub: Boolean = false) = compose.waitUntil(10_000) { shown(t, sub) }
    /** Taps by the control's click action: content loading above it can't move it from under a touch. */
    private fun tap(t: String) = compose.onNodeWithText(t).performSemanticsAction(SemanticsActions.OnClick)
    /** Waits until the list on screen can scroll [t] into view (rows below the fold aren't composed). */
    private fun reveal(t: String, sub: Boolean = false) = compose.waitUntil(10_000) {
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(t, sub)) }.isSuccess
    }
    /** Taps a story's title: its card or line opens it. */
    private fun open(title: String) { reveal(title); compose.onNode(hasText(title) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick) }
    private fun inDialog(desc: String) = compose.onNode(hasContentDescription(desc) and hasAnyAncestor(isDialog()))

    /** The News tab, then the stormy story opened from its card. */
    private fun openStorm() { tap("News"); open(storm); waitText("Open original") }

    /** Taps a story under "More in World": its line leaves and its title heads the reader. */
    private fun openRelated(related: String = "Border crossing reopens after week-long closure") {
        open(related)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(related) and hasClickAction()).fetchSemanticsNodes().isEmpty() }
        reveal(related)
    }

    private fun webView(): WebView {
        compose.waitForIdle()
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        return find(ShadowDialog.getLatestDialog().window!!.decorView)!!
    }

    @Test fun storyOpensWithFullTextKeyPointsAndRelated() {
        openStorm()
        // The feed's page has no body: this text comes from /actions/news/article.
        reveal("Nine coastal states agreed on Tuesday", sub = true)
        reveal("\u2022 Alerts to reach small ports within minutes")
        openRelated()
    }

    @Test fun entityChipSearchesTheNewsList() {
        val sports = "India set Australia 288 to win in second one-dayer"
        tap("News"); open(sports); reveal("Vikram Sethi")
        compose.onNodeWithContentDescription("Search Vikram Sethi").performClick()
        // The reader closes, the search field holds the entity and the list keeps only its hits.
        compose.waitUntil(10_000) { shown("Vikram Sethi") && shown(sports) && !shown(storm) }
    }

    @Test fun openOriginalShowsWebReaderThatSavesAndKeepsItsPlace() {
        openStorm()
        reveal("Open original"); tap("Open original")
        listOf("Close", "Back", "Forward", "Reload", "More options").forEach { inDialog(it).assertExists() }
        val saved = NewsLocal.isSaved("n01")
        inDialog(if (saved) "Remove from saved" else "Save for later").performClick()
        assertEquals(!saved, NewsLocal.isSaved("n01"))
        NewsLocal.toggleSaved(News.find("n01")!!)
        val web = webView()
        shadowOf(web).downloadListener.onDownloadStart("https://meridian.example/a.pdf", "", "", "application/pdf", 1)
        waitText("Downloads are blocked here")
        // The page loads, is read down to 420 px and closed; opened again, it goes back there.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        web.scrollTo(0, 420)
        inDialog("Close").performClick()
        tap("Open original")
        val again = webView()
        shadowOf(again).webViewClient.onPageFinished(again, shadowOf(again).lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(420, again.scrollY)
    }

    @Test fun savedTabListsFindsAndOpensASavedStory() {
        openStorm()
        val wasSaved = NewsLocal.isSaved("n01")
        if (!wasSaved) tap("Save")
        try {
            compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // With a story that isn't saved open in the News tab, the Saved tab shows its list.
            val unsaved = "India set Australia 288 to win in second one-dayer"
            assertTrue(NewsLocal.saved.none { it.title == unsaved })
            open(unsaved); waitText("Open original")
            tap("Saved ${NewsLocal.saved.size}")
            compose.waitUntil(10_000) { shown(storm) && !shown(unsaved) && !shown("Open original") }
            compose.onNode(hasSetTextAction()).performTextReplacement("zebra")
            waitText("No saved story matches \u201czebra\u201d")
            compose.onNode(hasSetTextAction()).performTextReplacement("storm")
            open(storm); waitText("Open original")
        } finally {
            if (!wasSaved) NewsLocal.toggleSaved(News.find("n01")!!)
        }
    }

    @Test fun mapAndSharePillsStartTheirApps() {
        openStorm()
        waitText("Map") // the place comes from /actions/maps/news
        tap("Map")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val map = app.nextStartedActivity
        assertEquals("keelmaps", map.data!!.scheme)
        assertTrue(map.dataString!!, map.dataString!!.contains("name=Lisbon"))
        tap("Share")
        val share = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(storm))
    }
}
