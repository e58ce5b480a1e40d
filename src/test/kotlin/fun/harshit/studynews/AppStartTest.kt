/*
 * Robolectric tests that launch MainActivity against the stub server. They check the first screen,
 * switching between the four segments, and opening and closing settings. The stub rule starts
 * before the activity.
 */
package `fun`.harshit.studynews

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 10 seconds for a node whose text equals t exactly.
     */
    private fun waitText(t: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }

    @Test fun startsOnTodayWithTopBarAndSegments() {
        compose.onNodeWithText("Keel News").assertExists()
        listOf("Today", "News", "Cricket", "Saved").forEach { compose.onNodeWithContentDescription(it).assertExists() }
        waitText("Today in News")
    }

    @Test fun eachSegmentShowsItsTab() {
        fun show(segment: String, text: String) {
            compose.onNodeWithContentDescription(segment).performClick()
            // Uses a substring match here, because a tab's text can be longer than the expected
            // phrase.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        }
        show("News", "Search news")
        show("Cricket", "Tap a match for the full scorecard")
        show("Saved", " saved") // "Nothing saved yet", or the search over the saved stories
        show("Today", "Today in News")
    }

    @Test fun settingsOpenAndCloseOnBack() {
        compose.onNodeWithContentDescription("Settings").performClick()
        waitText("Sources")
        // Sends back through the activity's dispatcher; the Today text must then reappear.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitText("Today in News")
    }
}
