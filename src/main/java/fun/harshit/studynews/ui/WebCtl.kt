package `fun`.harshit.studynews.ui

import android.webkit.WebView

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class WebCtl {
    var web: WebView? = null
    var canBack by mutableStateOf(false)
    var canForward by mutableStateOf(false)

    // Whether a page is loading; starts true before the first load.
    var loading by mutableStateOf(true)
    var progress by mutableFloatStateOf(0f)
    var url by mutableStateOf("")
    var title by mutableStateOf("")

    /**
     * Plain Int, not snapshot state, so updating it never triggers recomposition.
     */
    var scroll = 0

    /**
     * Snapshot of where the user is. The URL and scroll position are read from the
     * live WebView when available, falling back to [url] (also for a non-http page)
     * and the last tracked [scroll] when it is detached.
     */
    fun snapshot(): Pair<String, Int> {
        val w = web
        // A non-http page, or no live WebView, falls back to the last tracked url; "https" also
        // passes.
        val u = w?.url?.takeIf { it.startsWith("http") } ?: url
        val s = w?.scrollY ?: scroll
        return Pair(u, s)
    }
}
