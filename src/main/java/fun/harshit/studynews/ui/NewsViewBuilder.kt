/*
 * Builds the news screen's view off the main thread. Stories are searched locally, and server hits
 * are filtered the same way and merged in. The category filter then narrows the list, while counts
 * and total still describe the whole merged pool.
 */
package `fun`.harshit.studynews.ui

import `fun`.harshit.studynews.data.DateRange
import `fun`.harshit.studynews.data.NewsClassify
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.data.NewsSearch
import `fun`.harshit.studynews.data.SearchFilters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object NewsViewBuilder {
    suspend fun run(
        all: List<NewsItem>,
        query: String,
        date: DateRange,
        source: String?,
        unreadOnly: Boolean,
        cat: String,
        hidden: Set<String>,
        serverHits: List<NewsItem>,
    ): NewsView = withContext(Dispatchers.Default) {
        // One clock reading for both the local and the server pass, so both use the same cutoff.
        val now = System.currentTimeMillis()
        val filters = SearchFilters(date, source, null)
        var pool = NewsSearch.run(all, query, filters, unreadOnly, { NewsLocal.isRead(it) }, now, hidden)
        if (serverHits.isNotEmpty()) {
            // Server hits are passed an empty query, but the same filters, unread flag, read
            // check, clock and hidden set apply to them.
            pool = NewsSearch.mergeServer(
                pool,
                NewsSearch.run(serverHits, "", filters, unreadOnly, { NewsLocal.isRead(it) }, now, hidden),
            )
        }
        // A category matches regardless of case, so "science" keeps "Science" stories, and "All"
        // skips the test. distinctBy then keeps the first story for each id.
        val filtered = (if (cat == "All") pool else pool.filter { n ->
            n.categories.any { it.equals(cat, ignoreCase = true) }
        })
            .distinctBy { it.id }
        // Counts and total come from the pool before the category filter, so picking a category
        // leaves the chip numbers unchanged.
        val counts = NewsClassify.counts(pool)
        NewsView(filtered, counts, pool.size, NewsSearch.sources(all))
    }
}
