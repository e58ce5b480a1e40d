/*
 * Pages stories as the list scrolls. Near the end it either widens the local shown window by 30
 * or, while searching, fetches the next server page using the shared srvCursor, srvBusy and
 * srvItems states.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import `fun`.harshit.studynews.data.DateRange
import `fun`.harshit.studynews.data.NewsItem

/** Watches the index of the last visible row and pages in more stories near the end of the list. */
internal suspend fun StoryListCollector(
    state: LazyListState,
    list: List<NewsItem>,
    searching: Boolean,
    loader: NewsLoader,
    cat: String,
    query: String,
    date: DateRange,
    source: String,
    shown: MutableIntState,
    srvCursor: MutableState<String?>,
    srvBusy: MutableState<Boolean>,
    srvItems: MutableState<List<NewsItem>>,
) {
    // snapshotFlow re-emits only when the derived Int actually changes.
    snapshotFlow { state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.collect { visible ->
        if (visible + 30 >= list.size) {
            // Example: with 100 rows and last visible index 70, 70 + 30 = 100, so paging starts.
            if (!searching && !loader.loading && list.size > shown.intValue) {
                // With 100 rows, shown 90 becomes 100, not 120.
                shown.intValue = (shown.intValue + 30).coerceAtMost(list.size)
            } else if (searching && srvCursor.value != null && !srvBusy.value) {
                // Busy is set before the call and cleared in finally even if searchNews throws, so
                // a failed page does not block later ones.
                srvBusy.value = true
                try {
                    val nextPage = loader.searchNews(
                        query = query,
                        category = if (cat == "All") null else cat,
                        range = date,
                        source = source,
                        cursor = srvCursor.value,
                    )
                    // distinctBy keeps the first copy of each id and drops repeats across pages.
                    srvItems.value = (srvItems.value + nextPage.items).distinctBy { it.id }
                    srvCursor.value = nextPage.nextCursor
                } finally {
                    srvBusy.value = false
                }
            }
        }
    }
}
