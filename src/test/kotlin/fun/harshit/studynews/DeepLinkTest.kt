package `fun`.harshit.studynews

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @get:Rule(order = 0) val stub = StubRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Sets MainActivity as the explicit target so Robolectric can build and deliver the intent.
     * The URI's host and path carry the route.
     */
    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)

    /**
     * Passes as soon as any one of the given strings appears as a substring in some node. It fails
     * if none of them appears within ten seconds.
     */
    private fun waitText(vararg any: String) = compose.waitUntil(10_000) {
        any.any { compose.onAllNodesWithText(it, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun newIntentsSwitchTabsAndOpenStories() {
        Robolectric.buildActivity(MainActivity::class.java, link("studynews://today")).setup().use { activity ->
            waitText("Today in News")
            activity.newIntent(link("studynews://cricket"))
            waitText("Tap a match for the full scorecard")
            activity.newIntent(link("studynews://saved"))
            waitText("Nothing saved yet", " saved") // empty, or the search over the saved stories
            activity.newIntent(link("studynews://article/n01"))
            waitText("Coastal nations sign pact to share storm warning data")
            // No story in the feed has this id, so the screen shows the missing-story message
            // instead of an article.
            activity.newIntent(link("studynews://article/gone"))
            waitText("That story is no longer in the feed")
        }
    }
}
