package `fun`.harshit.studynews.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studynews.data.Block
import `fun`.harshit.studynews.data.NewsHtml
import `fun`.harshit.studynews.data.NewsItem

/** What the reader body renders: the full fetched body when there is one, nothing while we are still
 * extracting, and otherwise the summary as a fallback. */
suspend fun loadArticleBlocks(newsState: MutableState<NewsItem>, extracting: MutableState<Boolean>): List<Block>? {
    val news = newsState.value
    return if (news.hasBody) {
        // Relies on hasBody implying html is set; otherwise the !! throws.
        NewsHtml.blocksOf(news.html!!, news.link)
    } else if (extracting.value) {
        // Null, not an empty list, marks that extraction is still running.
        null
    } else {
        // No full text: fall back to the summary unless it only repeats the source.
        val snippet = news.summary.takeIf { it != news.source } ?: ""
        NewsHtml.blocksOf(snippet, news.link)
    }
}
