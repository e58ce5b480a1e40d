package `fun`.harshit.studynews.ui

import X1.l1_2
import androidx.compose.foundation.layout.FillElement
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
) : (N.m_2, Int) -> Unit {
    override fun invoke(c: N.m_2, p: Int) {
        if ((p and 3) == 2) {
            val composer = c as N.q_2
            if (composer.x()) {
                composer.L()
                return
            }
        }
        // A non-null selection shows the article; null falls through to the "Pick a saved story"
        // placeholder.
        if (sel != null) {
            val composer = c as N.q_2
            composer.R(562625489)
            composer.R(562626745)
            val back: (() -> Unit)?
            if (wide) {
                back = null
            } else {
                composer.R(562627395)
                val backChanged = composer.f(onSelect)
                var cachedBack = composer.G()
                if (backChanged || cachedBack === N.l_2.b) {
                    cachedBack = { onSelect(null) }
                    composer.b0(cachedBack)
                }
                back = cachedBack as () -> Unit
                composer.p(false)
            }
            composer.p(false)
            composer.R(562628346)
            // Like the back action, each cached lambda here is keyed only on onSelect, so a new
            // onSelect rebuilds them all.
            val openChanged = composer.f(onSelect)
            var cachedOpen = composer.G()
            if (openChanged || cachedOpen === N.l_2.b) {
                // A related story is passed to News.remember first, and only then is its id
                // selected, so the pane switches to that story.
                cachedOpen = { item: NewsItem ->
                    News.remember(item)
                    onSelect(item.id)
                }
                composer.b0(cachedOpen)
            }
            val openRelated = cachedOpen as (NewsItem) -> Unit
            composer.p(false)
            composer.R(562630062)
            val closeChanged = composer.f(onSelect)
            var cachedClose = composer.G()
            if (closeChanged || cachedClose === N.l_2.b) {
                // All three string arguments are ignored; closing only clears the selection.
                cachedClose = { _: String?, _: String?, _: String? -> onSelect(null) }
                composer.b0(cachedClose)
            }
            val onClose = cachedClose as (String?, String?, String?) -> Unit
            composer.p(false)
            ArticleScreenKt.ArticleScreen(
                sel,
                loader,
                back,
                onRead,
                openRelated,
                onClose,
                null,
                composer,
                NewsItem.`$stable`,
                64,
            )
            composer.p(false)
        } else {
            val composer = c as N.q_2
            composer.R(562632087)
            val fill: FillElement = androidx.compose.foundation.layout.c_2.c
            l1_2.k(
                "\uD83D\uDD16",
                "Pick a saved story",
                fill,
                null,
                null,
                null,
                null,
                composer,
                438,
                120,
            )
            composer.p(false)
        }
    }
}
