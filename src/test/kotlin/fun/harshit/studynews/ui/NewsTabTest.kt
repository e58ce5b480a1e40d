/*
 * Runs the News tab of MainActivity against the stub server. It covers feed cards after the token
 * is resolved, pull to refresh with a failing source, paging on scroll, search with filters and
 * recent searches, category chips, and a card's long-press menu for hide, save and read. The lazy
 * list is found by its scroll-to-index action, and reveal scrolls it until a row is composed,
 * since rows below the fold are absent from the semantics tree. asked counts stub requests by path
 * fragment, so tests wait on network activity rather than on time.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import `fun`.harshit.studynews.MainActivity
import `fun`.harshit.studynews.StubRule
import `fun`.harshit.studynews.data.NewsBus
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.data.NewsPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class NewsTabTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val first = "Coastal nations sign pact to share storm warning data"
    /**
     * A getter, so each use looks up the list node as it is currently composed.
     */
    private val list get() = compose.onNode(hasScrollToIndexAction())

    private fun shown(t: String) = compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(timeout: Long = 15_000, cond: () -> Boolean) = compose.waitUntil(timeout, cond)
    /**
     * Counts every request StubServer recorded whose path contains the fragment; tests compare it
     * against an earlier count or against zero.
     */
    private fun asked(part: String) = StubServer.requests.count { part in it.path }

    /** Scrolls the list until a row with [t] is laid out. */
    private fun reveal(t: String) = waitFor { runCatching { list.performScrollToNode(hasText(t)) }.isSuccess }

    /** Opens the News tab; [fresh] first forces a reload, so the listing is the server's first page. */
    private fun openNews(fresh: Boolean = false) {
        // Poking the bus before the tab opens makes the load that follows go to the server.
        if (fresh) NewsBus.poke()
        compose.onNodeWithText("News").performClick()
        // Waits for a listing request so the revealed rows come from that reload.
        if (fresh) waitFor { asked("/actions/news?limit=") > 0 }
        reveal(first)
        // Scrolls back to the top so each test starts from the first row.
        list.performScrollToIndex(0)
    }

    @Test fun feedCardsAppearAfterTheTokenIsResolved() {
        openNews()
        val calls = StubServer.requests.filter { it.path.startsWith("/actions/") }
        // Every /actions/ call must carry the token. isNotEmpty keeps all() from passing on an
        // empty list.
        assertTrue(calls.isNotEmpty() && calls.all { it.token })
        reveal(first)
        // The card's merged text holds both the story title and its source name.
        compose.onNode(hasText(first) and hasText("Meridian Wire", substring = true)).assertExists()
    }

    @Test fun pullToRefreshReloadsWithThePartialFailureNote() {
        openNews()
        // Taken before the swipe, so a larger count later shows the refresh reached the server.
        val before = asked("/actions/news?limit=")
        StubServer.failing += "pitch"
        list.performTouchInput { swipeDown() }
        waitFor { asked("/actions/news?limit=") > before && shown("Pitch Report is unavailable") }
        StubServer.failing.clear()
        // With failures cleared, a forced reload must remove the note, so the note reflects only
        // the latest load.
        NewsBus.poke()
        waitFor { !shown("Pitch Report is unavailable") }
    }

    /** Swipes to the end of the list until the feed's next page is asked for, then finds a story of that page. */
    private fun loadNextPage() {
        // Each pass swipes up once and checks for a cursor request. 30 s leaves room for many
        // swipes to reach the end of the first 40 rows.
        waitFor(30_000) {
            list.performTouchInput { swipeUp() }
            asked("/actions/news?limit=40&cursor=") > 0
        }
        reveal("Clinic trial tests shorter vaccine schedule")
    }

    @Test fun scrollingToTheEndLoadsTheNextPage() {
        openNews(fresh = true)
        loadNextPage()
    }

    @Test fun olderStoriesStillLoadAfterASearchIsCleared() {
        openNews(fresh = true)
        compose.onNode(hasSetTextAction()).performTextInput("vaccine")
        waitFor { shown("Clinic trial tests shorter vaccine schedule") }
        // After the search is cleared, the feed must still page by cursor, which loadNextPage
        // checks.
        compose.onNodeWithContentDescription("Clear").performClick()
        loadNextPage()
    }

    @Test fun searchWithAFilterShowsServerHitsAndKeepsRecents() {
        openNews(fresh = true)
        compose.onNodeWithText("Filters").performScrollTo().performClick()
        // The chip is found by its content description, which includes the current choice.
        compose.onNodeWithContentDescription("Source: All sources").performScrollTo().performClick()
        compose.onNodeWithText("Lantern Science").performClick()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("vaccine")
        waitFor { shown("Clinic trial tests shorter vaccine schedule") }
        // Exactly one search request carried the query with the chosen source, form-encoded.
        assertEquals(1, asked("search?q=vaccine&limit=40&source=Lantern+Science"))
        // The IME action commits the query to recents. Clearing the field then shows them as
        // Search again entries.
        field.performImeAction()
        field.performTextClearance()
        waitFor { compose.onAllNodesWithContentDescription("Search again: vaccine").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Clear recent searches").performClick()
        waitFor { compose.onAllNodesWithContentDescription("Search again: vaccine").fetchSemanticsNodes().isEmpty() }
        // Clearing the recents also empties the list stored in NewsPrefs.
        assertTrue(NewsPrefs.recents.isEmpty())
    }

    @Test fun categoryChipNarrowsTheList() {
        openNews()
        try {
            // Matched by the name and separator prefix, so the rest of the chip label need not be
            // known.
            compose.onNode(hasText("Science · ", substring = true)).performClick()
            // Waits for the category request and for the 30 stories text to go, showing the list
            // has left the full listing.
            waitFor { asked("/actions/news?cat=Science") > 0 && !shown("30 stories") }
            reveal("Coral nursery survives its first hot summer")
        } finally {
            // The category pref outlives the test, so it is reset even when an assertion fails.
            NewsPrefs.putCat("All")
        }
    }

    @Test fun saveReadAndHideWithUndoActOnACard() {
        openNews()
        reveal(first)
        // Hiding removes the card and offers Undo, which brings the card back.
        menu("Hide this story")
        waitFor { !shown(first) }
        waitFor { shown("Undo") }
        compose.onNodeWithText("Undo").performClick()
        reveal(first)
        // The content description names the story, and after saving it changes to a remove label.
        compose.onNodeWithContentDescription("Save $first for offline reading").performClick()
        waitFor { NewsLocal.isSaved("n01") }
        compose.onNodeWithContentDescription("Remove $first from saved").performClick()
        waitFor { !NewsLocal.isSaved("n01") }
        menu("Mark read")
        waitFor { NewsLocal.isRead("n01") }
        menu("Mark unread")
        waitFor { !NewsLocal.isRead("n01") }
    }

    private fun menu(entry: String) {
        // Long-presses through the semantics action on the node that has both the title and a
        // long-click handler, so other nodes with the same text are skipped.
        compose.onNode(hasText(first) and SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick))
            .performSemanticsAction(SemanticsActions.OnLongClick)
        waitFor { shown(entry) }
        compose.onNodeWithText(entry).performClick()
    }
}
