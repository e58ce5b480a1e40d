/*
 * Renders the news screen as one LazyColumn. A head item always comes first. One body state
 * follows, chosen by list: null, empty or filled. The caller owns shown, and this code reads it to
 * cut the list and to size the count line. The category chips also receive it. Search mode drops
 * the category, filter and count rows, showing only a server total when one is known.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import app.ui.DsComponents
import app.ui.ThemeSpacing
import `fun`.harshit.studynews.data.DateRange
import `fun`.harshit.studynews.data.NewsIndex
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsPrefs
import `fun`.harshit.studynews.data.SearchFilters
import `fun`.harshit.studynews.plural
import app.ui.HintText

/** Lazy story list: a head row, then a shimmer, an empty state or the first [shown] stories, plus a paging row while more load. */
@Composable
internal fun StoryListSlot(
    modifier: Modifier,
    state: LazyListState,
    input: String,
    onInput: (String) -> Unit,
    loader: NewsLoader?,
    searching: Boolean,
    source: String?,
    date: DateRange,
    view: State<NewsView?>,
    all: List<NewsItem>,
    cat: String,
    shown: MutableIntState,
    unreadOnly: Boolean,
    list: List<NewsItem>?,
    query: String,
    filtersOpen: Boolean,
    onFiltersOpen: (Boolean) -> Unit,
    onDate: (DateRange) -> Unit,
    onSource: (String?) -> Unit,
    emptyText: String,
    selId: String?,
    index: NewsIndex,
    act: StoryActions,
    words: List<String>,
    focused: MutableState<Boolean>,
    srvTotal: State<Int>,
) = LazyColumn(
    modifier = modifier.fillMaxSize(),
    state = state,
    contentPadding = PaddingValues(ThemeSpacing.spacingMd()),
    verticalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingSm()),
) {
    // The head item always exists: the search field (recent searches under it while it has focus
    // and is empty) and the partial-failure note; out of search also categories, filters and meta.
    item(key = "head") {
        Column {
            // Focus is written into the shared focused state, which the next line reads to decide
            // whether recent searches appear.
            DsComponents.SearchField(input, onInput, Modifier.onFocusChanged { focused.value = it.hasFocus }, "Search news", NewsPrefs::pushRecent)
            // Recent searches show only while the field has focus and holds no text. Typing or
            // leaving the field hides them.
            if (focused.value && input.isBlank()) DsComponents.ChipRow { RecentSearchesSection(NewsPrefs.recents, onInput) }
            loader?.note?.let { HintText(it) }
            // A negative srvTotal means no server total is known yet, so the line is skipped.
            if (searching && srvTotal.value >= 0) NewsMeta(srvTotal.value, false)
            if (!searching) {
                val cats = loader?.serverCats.orEmpty()
                // Server categories win when the loader has any, and the first argument tells the
                // chips so. Otherwise the view's local counts are used, and the total is 0 before
                // the first view exists.
                DsComponents.ChipRow { CategoryChipsSection(cats.isNotEmpty(), view.value?.total ?: 0, cat, shown, cats.ifEmpty { view.value?.counts.orEmpty() }) }
                NewsFilterBar(source, date, view, filtersOpen, onFiltersOpen, onDate, onSource)
                // The count is capped at what the list holds. With shown at 20 and 7 stories it
                // reports 7, and a null list reports 0.
                NewsMeta(minOf(shown.value, list?.size ?: 0), unreadOnly)
            }
        }
    }
    when {
        // Null means nothing has loaded yet, so it gets a shimmer rather than the empty state.
        list == null -> item(key = "shimmer", content = storyListShimmer)
        list.isEmpty() -> item(key = "empty") {
            DsComponents.EmptyState(
                "\uD83D\uDCF0",
                when {
                    // The branch order matters: while searching, "No news found" wins even when
                    // unreadOnly is set.
                    searching -> "No news found"
                    unreadOnly -> "Unread down"
                    all.isNotEmpty() -> "No stories match"
                    else -> emptyText
                },
                Modifier.fillParentMaxHeight(),
                if (!searching && unreadOnly) "Nothing unread" else "News reloads automatically",
                if (query.isBlank()) "Refresh" else "Reset filters",
                if (query.isBlank()) { -> loader?.refresh() } else { -> onInput("") },
            )
        }
        else -> {
            // take clamps when shown exceeds the list size. Keying rows by id lets Compose keep
            // each card's state when the list changes.
            items(list.take(shown.value), key = { it.id }, contentType = { "story" }) { n ->
                StoryCard(
                    n, selId == n.id, index, act, highlightTerms = words,
                    modifier = Modifier
                        .padding(horizontal = ThemeSpacing.spacingMd())
                )
            }
            // The paging row appears only while a loader exists and reports paging.
            if (loader != null && loader.paging) item(key = "paging", content = pagingShimmer)
        }
    }
}

/** The filters toggle, with the number of filters set; open, it shows the filter options. */
@Composable
internal fun NewsFilterBar(
    source: String?,
    date: DateRange,
    view: State<NewsView?>,
    open: Boolean,
    onOpen: (Boolean) -> Unit,
    onDate: (DateRange) -> Unit,
    onSource: (String?) -> Unit,
) {
    // The third filter is always null here, so only date and source can add to the count.
    val active = SearchFilters(date, source, null).activeCount
    DsComponents.ChipRow {
        // Tapping flips the open flag, and the label adds the count when any filter is set, as in
        // "Filters · 2".
        DsComponents.StatusChip(if (active > 0) "Filters \u00b7 $active" else "Filters", open, { onOpen(!open) })
        if (open) FilterOptionsSection(NewsPrefs.hideRead, date, onDate, source, onSource, view)
    }
}

/** How many stories the list shows, and whether only unread ones. */
@Composable
internal fun NewsMeta(count: Int, unreadOnly: Boolean) {
    // The unread suffix is appended only when the list is limited to unread stories.
    HintText(count.plural("story", "stories") + if (unreadOnly) " \u00b7 unread only" else "")
}
