package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.DsComponents
import app.ui.HintText
import app.ui.ThemeSpacing
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsSearch
import `fun`.harshit.studynews.data.SearchFilters

/**
 * The list (left) pane of the Saved tab. Shows an empty state when nothing is saved, otherwise
 * a lazy list with the search header, a "no matches" row when the query filters everything
 * out, and the matching stories (one row per id).
 *
 * @param saved full saved list.
 * @param query the search query state.
 * @param sel the currently selected story, if any.
 * @param loader passed on to the story rows.
 * @param act the story actions wired through the rows.
 */
internal class SavedTabListContent(
    private val saved: List<NewsItem>,
    private val query: MutableState<String>,
    private val sel: NewsItem?,
    private val loader: NewsLoader,
    private val act: StoryActions,
) {
    @Composable
    operator fun invoke() {
        // An empty saved list shows only the empty state, with no search header and no lazy list.
        if (saved.isEmpty()) {
            val fill = Modifier.fillMaxSize()
            DsComponents.EmptyState(
                "\uD83D\uDD16",
                "Nothing saved yet",
                fill,
                "Tap Save on a story, or swipe it right, to keep it here. Saved stories open offline.",
                null,
                null,
                null,
            )
        } else {
            val key = savedTabQuery(query)
            // Search results, recomputed only when the saved list or the query changes.
            val visible = remember(saved, key) {
                NewsSearch.run(
                    saved,
                    savedTabQuery(query),
                    SearchFilters(),
                    false,
                    { false },
                    System.currentTimeMillis(),
                )
            }
            // Highlight terms, recomputed only when the query changes.
            val termsKey = savedTabQuery(query)
            val terms = remember(termsKey) {
                NewsSearch.parse(savedTabQuery(query)).highlight
            }
            val fill = Modifier.fillMaxSize()
            val padding = PaddingValues(ThemeSpacing.md)
            val spacing = Arrangement.spacedBy(ThemeSpacing.sm)
            LazyColumn(
                fill,
                rememberLazyListState(),
                padding,
                false,
                spacing,
            ) {
                item("q") { SavedSearchHeader(query, saved) }
                if (visible.isEmpty()) {
                    // Saved is non-empty on this branch, so an empty result means the query
                    // matched nothing. The "no matches" row then follows the search header.
                    item("none") { SavedEmptyHeader(query) }
                }
                // Rows come from visible with duplicate ids dropped, keeping the first, so each
                // row key is unique. For example, ids a, b, a give 2 rows.
                val list = visible.distinctBy { it.id }
                val keyOf = { item: NewsItem -> item.id }
                val typeOf = { _: NewsItem -> "story" }
                items(
                    list.size,
                    { index: Int -> keyOf(list[index]) },
                    { index: Int -> typeOf(list[index]) },
                ) { index -> SavedTabStoryRow(list, sel, loader, act, terms, index) }
            }
        }
    }
}

/** The saved-search query as typed. */
internal fun savedTabQuery(query: MutableState<String>): String = query.value

/** The search field over the saved stories. */
@Composable
internal fun LazyItemScope.SavedSearchHeader(query: MutableState<String>, saved: List<NewsItem>) {
    DsComponents.SearchField(query.value, { query.value = it }, placeholder = "Search ${saved.size} saved")
}

/** Said when the query matches none of the saved stories. */
@Composable
internal fun LazyItemScope.SavedEmptyHeader(query: MutableState<String>) {
    HintText("No saved story matches \u201c${savedTabQuery(query)}\u201d")
}

/** Row [index] of [list]: its story card, selected when it is [sel]. */
@Composable
internal fun LazyItemScope.SavedTabStoryRow(
    list: List<NewsItem>,
    sel: NewsItem?,
    loader: NewsLoader,
    act: StoryActions,
    terms: List<String>,
    index: Int,
) {
    StoryCard(list[index], list[index].id == sel?.id, loader.index, act, highlightTerms = terms)
}
