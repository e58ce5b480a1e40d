/*
 * Acts as a flow collector that pages the story list whenever it receives an index near the end of
 * what is shown. It first grows the local display window 30 items at a time. Once the whole list
 * is shown, it asks the feed loader for more when not searching in the "All" category. During a
 * search it fetches the next server page by cursor instead, appending items and advancing the
 * cursor. The busy flag and a null cursor stop further search fetches.
 */
package `fun`.harshit.studynews.ui

import `fun`.harshit.studynews.data.DateRange
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.NewsItem
import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

class StoryListPager(
    private val list: List<NewsItem>?,
    private val searching: Boolean,
    private val loader: NewsLoader?,
    private val cat: String,
    private val query: String,

    private val date: DateRange?,
    private val source: String?,
    private val shown: MutableIntState,
    private val srvCursor: MutableState<String?>,
    private val srvBusy: MutableState<Boolean>,
    private val srvItems: MutableState<List<NewsItem>>) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        val size = list?.size ?: 0
        // Works only when the list has items and value is within two of the shown count: with 30
        // shown, 28 continues and 27 returns.
        // A list shorter than the window counts as shown whole.
        if (size <= 0 || value < minOf(shown.intValue, size) - 2) return
        if (shown.intValue < size) {
            // The window can overshoot the list: with 45 items and 30 shown it becomes 60. The
            // minOf in the guard above then treats that as 45.
            shown.intValue = shown.intValue + 30
            return
        }
        if (!searching && loader != null && cat == "All") {
            loader.more()
            return
        }
        // A null cursor means no more server pages, or an earlier failure. The busy check drops
        // emits that arrive while a page fetch is still running.
        if (!searching || srvCursor.value == null || srvBusy.value) return
        srvBusy.value = true
        try {
            val pg = News.search(query, date, source, cat, srvCursor.value)
            srvItems.value = srvItems.value + pg.items
            srvCursor.value = pg.nextCursor
        } catch (e: Exception) {
            // Cancellation is rethrown so the collecting coroutine still stops. Any other error
            // clears the cursor, which ends search paging until the cursor is reset.
            if (e is CancellationException) throw e
            srvCursor.value = null
        } finally {
            srvBusy.value = false
        }
    }
}
