/*
 * Robolectric UI tests with native graphics for shared design parts: the ContentCard snackbar and
 * its undo action, SwipeActions with the dismiss flag on and off, and ChipRow wrapping. Each test
 * composes a small piece through the compose rule and acts on nodes found by their text. It then
 * checks a counter or the node bounds. The rule order values make the activity registration run
 * before the compose rule starts.
 */
package app.ui

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ui.ContentCard

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DesignRulesTest {
    // The test activity is not in the app's manifest; register it before the rule starts it.
    @get:Rule(order = 0) val activity = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // addActivityIfNotPresent skips an entry that already exists, so running this before
            // each test adds no duplicate.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Composes ContentCard and shows a snackbar whose action increments undone[0]. The array lets
     * the lambda change a count that the test reads afterwards.
     */
    private fun hideStory(undone: IntArray) = compose.setContent {
        ContentCard {
            val snack = LocalSnackbar.current
            // LaunchedEffect(Unit) runs once for this composition, so only one snackbar is shown.
            LaunchedEffect(Unit) { snack.show("Story hidden") { undone[0]++ } }
        }
    }

    @Test fun snackbarUndoRunsWhenTaken() {
        val undone = intArrayOf(0)
        hideStory(undone)
        // Clicking Undo must run the action exactly once.
        compose.onNodeWithText("Undo").performClick()
        compose.waitForIdle()
        assertEquals(1, undone[0])
    }

    @Test fun snackbarUndoNotRunWhenLeft() {
        val undone = intArrayOf(0)
        hideStory(undone)
        compose.onNodeWithText("Story hidden").assertExists()
        // Moves the test clock 6 seconds with no click. The snackbar is expected to be gone by
        // then and the action not to have run.
        compose.mainClock.advanceTimeBy(6_000)
        compose.onNodeWithText("Story hidden").assertDoesNotExist()
        assertEquals(0, undone[0])
    }

    /**
     * Composes a full-width row inside SwipeActions with one Save action and swipes it right.
     * Returns how many times Save ran and the row's left edge in dp after things settle.
     */
    private fun swipe(dismiss: Boolean): Pair<Int, Float> {
        var saved = 0
        compose.setContent {
            SwipeActions(Modifier, SwipeAction("Save", DsIcons.Bookmark, ThemeAccess.theme.primary) { saved++ }, null, dismiss) {
                Text("row", Modifier.fillMaxWidth())
            }
        }
        compose.onNodeWithText("row").performTouchInput { swipeRight() }
        compose.waitForIdle()
        return saved to compose.onNodeWithText("row").getUnclippedBoundsInRoot().left.value
    }

    @Test fun swipeRunsActionAndKeepsRow() {
        val (saved, left) = swipe(dismiss = true)
        assertEquals(1, saved)
        // With dismiss true, the row must settle back to within 0.5 dp of the left edge.
        assertEquals(0f, left, 0.5f)
    }

    @Test fun swipeRunsActionAndDismissesRow() {
        val (saved, left) = swipe(dismiss = false)
        assertEquals(1, saved)
        // With dismiss false, the row must stay more than 100 dp to the right.
        assertTrue(left > 100f)
    }

    @Test fun chipRowWrapsWithinWidth() {
        val labels = listOf("Cricket", "World news", "Science and technology", "Business")
        compose.setContent {
            // The test expects the four labels not to fit on one line within 220 dp.
            Box(Modifier.width(220.dp)) {
                DsComponents.ChipRow { labels.forEach { DsComponents.StatusChip(it, false, {}) } }
            }
        }
        val bounds = labels.map { compose.onNodeWithText(it).getUnclippedBoundsInRoot() }
        // Every chip must end inside the box, and the last chip must sit lower than the first.
        assertTrue(bounds.all { it.right.value <= 220f })
        assertTrue(bounds.last().top > bounds.first().top)
    }
}
