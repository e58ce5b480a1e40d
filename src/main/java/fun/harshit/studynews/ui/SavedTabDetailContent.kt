package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.DsComponents
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.NewsItem

/**
 * The detail (right) pane of the Saved tab. Renders the selected saved article, or an empty
 * state when nothing is selected.
 *
 * @param sel the saved story being read, null → empty state.
 * @param loader passed on to the article screen.
 * @param wide wide layout; the back action is only offered when this is false.
 * @param onSelect selection setter; null clears the selection.
 * @param onRead passed on to the article screen.
 */
internal class SavedTabDetailContent(
    private val sel: NewsItem?,
    private val loader: NewsLoader,
    private val wide: Boolean,
    private val onSelect: (String?) -> Unit,
    private val onRead: (NewsItem) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // A non-null selection shows the article; null falls through to the "Pick a saved story"
        // placeholder.
        if (sel != null) {
            val back: (() -> Unit)?
            if (wide) {
                back = null
            } else {
                back = remember(onSelect) { { onSelect(null) } }
            }
            // Like the back action, each remembered lambda here is keyed only on onSelect, so a new
            // onSelect rebuilds them all.
            val openRelated = remember(onSelect) {
                // A related story is passed to News.remember first, and only then is its id
                // selected, so the pane switches to that story.
                { item: NewsItem ->
                    News.remember(item)
                    onSelect(item.id)
                }
            }
            val onClose = remember(onSelect) {
                // All three string arguments are ignored; closing only clears the selection.
                { _: String?, _: String?, _: String? -> onSelect(null) }
            }
            ArticleScreen(
                sel,
                loader,
                back,
                onRead,
                openRelated,
                onClose,
            )
        } else {
            val fill = Modifier.fillMaxSize()
            DsComponents.EmptyState(
                "\uD83D\uDD16",
                "Pick a saved story",
                fill,
                null,
                null,
                null,
                null,
            )
        }
    }
}
