package `fun`.harshit.studynews.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.NewsBus
import `fun`.harshit.studynews.data.NewsIndex
import `fun`.harshit.studynews.data.NewsItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * The observable face of the news for the UI screens — everything the Compose layer needs
 * (the published items, their index, loading/error/paging state, server categories, and the
 * note) as settable state, with the heavy work kept in [News].
 */
class NewsLoader {
    /** The items the screens filter/sort — `null` until the first publish (cold start). */
    var items by mutableStateOf<List<NewsItem>?>(null); private set

    /** The precomputed index over [items]; rebuilt off-main whenever [publish] runs. */
    var index by mutableStateOf(NewsIndex(emptyList())); private set

    var error by mutableStateOf<String?>(null); private set
    var busy by mutableStateOf(false); private set
    var paging by mutableStateOf(false); private set
    var serverCats by mutableStateOf<Map<String, Int>>(emptyMap()); private set
    var note by mutableStateOf<String?>(null); private set

    /**
     * Publish [list] as the live state, rebuilding the index off the main thread.
     */
    private suspend fun publish(list: List<NewsItem>) {
        // Build the index before swapping in items, so when items changes, index already covers
        // the new list.
        index = withContext(Dispatchers.Default) { NewsIndex(list) }
        items = list
    }

    /** Load one page of older articles. No UI effect when the server is exhausted. */
    suspend fun more() {
        // Skips the call while a page load is in flight, so one page never loads twice in
        // parallel.
        if (paging || !News.canLoadOlder) return
        paging = true
        try {
            // Not cancelled halfway: News moves its cursor past the page it reads, so a page cut
            // off before it is published here would never be shown.
            withContext(NonCancellable) { if (News.loadOlder() > 0) publish(News.cached()) }
        } catch (e: Exception) {
            // Rethrow cancellation so the coroutine actually stops. Other failures are swallowed
            // and leave the list as it was.
            if (e is CancellationException) throw e
        } finally {
            // Cleared on cancellation too, so paging is never stuck.
            paging = false
        }
    }

    /** Poke the news bus to request a fresh fetch. */
    fun refresh() = NewsBus.poke()

    /**
     * One full load pass: restore from cache, load, categories probe, geo recompute.
     */
    suspend fun run(force: Boolean) {
        busy = true
        // Only on cold start: show restored items before the network load finishes.
        items ?: News.restore()?.let { publish(it) }
        try {
            publish(News.load(force))
            error = null; note = News.note
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            error = friendly(e, "the news")
            // Fall back to the cache only if nothing was ever published, so a failed refresh keeps
            // the current list.
            if (items == null) publish(News.cached())
        } finally {
            // Cleared before the category and geo probes, so they don't extend the busy state, and
            // on cancellation too.
            busy = false
        }
        // An empty map keeps the previous categories.
        try { News.categories().takeIf { it.isNotEmpty() }?.let { serverCats = it } }
        catch (e: Exception) { if (e is CancellationException) throw e }
        // Recompute the geo state from cached news and republish if it changed.
        try { if (News.refreshGeo()) publish(News.cached()) }
        catch (e: Exception) { if (e is CancellationException) throw e }
    }
}
