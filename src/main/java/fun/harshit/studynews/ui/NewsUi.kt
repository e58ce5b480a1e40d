/*
 * Compose screens for browsing news: a searchable News tab, a Saved tab of offline stories,
 * swipeable story rows, and a filtered, paged story list, plus helpers for search-term
 * highlighting and opening a story's map location. NewsTab keeps the filter state: typed input, a
 * debounced query, a date choice, a source and whether the filters are open. It hands that state
 * to StoryList, with the chosen story shown in ArticleScreen through ListDetail. StoryList fetches
 * server search hits or category tag hits, turns the data into a view with NewsViewBuilder, and
 * pages with StoryListPager as the list scrolls. Read, saved and hidden state comes from the
 * NewsLocal object, and display preferences come from NewsPrefs.
 */
package `fun`.harshit.studynews.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import `fun`.harshit.studynews.data.DateRange
import `fun`.harshit.studynews.data.MapLink
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.NewsIndex
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.data.NewsPrefs
import `fun`.harshit.studynews.data.NewsSearch
import app.ui.SpacingMd as GapMd
import app.ui.ListDetail
import app.ui.LocalToaster
import app.ui.PopupState
import app.ui.DsIcons.Read as ReadGlyph
import app.ui.DsIcons.Bookmark as SaveGlyph
import app.ui.SwipeAction
import app.ui.SwipeActions
import app.ui.ThumbLarge
import app.ui.ThumbSmall
import app.ui.kitColors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** News tab: searchable story list with the selected story shown beside it. */
@Composable
fun NewsTab(
    loader: NewsLoader,
    compactMode: Boolean,
    selectedId: String?,
    onSelect: (String?) -> Unit,
    actions: StoryActions,
    onAction: (NewsItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // input follows the text field at once, while query, below, only lags behind it through the
    // debounce effect; both are saveable so they outlive configuration changes.
    var input by rememberSaveable { mutableStateOf("") }
    var query by rememberSaveable { mutableStateOf("") }
    // The date range is stored as its ordinal Int so it can be saved; a null choice from the
    // callback resets it to 0, which is DateRange.entries[0].
    var dateChoice by rememberSaveable { mutableIntStateOf(0) }
    var source by rememberSaveable { mutableStateOf<String?>(null) }
    val unreadOnly = NewsPrefs.hideRead
    var filtersOpen by rememberSaveable { mutableStateOf(false) }
    val cat = NewsPrefs.cat
    val items = loader.items
    // The selected story is looked up first in the loaded items and only then through News.find;
    // it is null when nothing is selected.
    val story: NewsItem? = if (selectedId != null) {
        items?.firstOrNull { it.id == selectedId } ?: News.find(selectedId)
    } else null
    // Debounce typing before it becomes the search query.
    LaunchedEffect(input) {
        // Clearing the field clears the query at once, with no wait, so the full list comes back
        // immediately.
        if (input.isBlank()) {
            query = ""
        } else {
            // Each new input restarts this effect and cancels the pending delay, so only text left
            // unchanged for 250 ms becomes the query; typing "a" then "b" quickly sets query to
            // "ab" once, 250 ms after the "b".
            delay(250L)
            query = input
        }
    }
    // The first argument tells ListDetail whether a detail pane is showing, which depends on the
    // selected id resolving to a story.
    ListDetail(
        story != null,
        {
            StoryList(
                loader, items, input, { input = it }, query, cat, unreadOnly, DateRange.entries[dateChoice], { dateChoice = it?.ordinal ?: 0 },
                source, { source = it }, filtersOpen, { filtersOpen = it }, null, actions, story?.id,
            )
        },
        {
            // In compact mode ArticleScreen gets no close callback; otherwise closing it clears
            // the selection through onSelect(null).
            if (story != null) {
                // An article filter (category, source, entity) narrows this list and closes the story.
                ArticleScreen(story, loader, if (compactMode) null else { { onSelect(null) } }, onAction, actions.open, { c, s, q ->
                    c?.let(NewsPrefs::putCat); s?.let { source = it }; q?.let { input = it }; onSelect(null)
                })
            }
        },
        modifier,
        0f,
    )
}

/** Saved tab: the offline-saved stories with the selected one shown beside them. */
@Composable
fun SavedTab(
    loader: NewsLoader,
    compactMode: Boolean,
    selectedId: String?,
    onSelect: (String?) -> Unit,
    actions: StoryActions,
    onAction: (NewsItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole MutableState is passed on, so the list content can both read and replace the
    // saved-tab query.
    val query = rememberSaveable { mutableStateOf("") }
    val kit = NewsLocal
    // load() runs before saved is read, on each recomposition of this tab.
    kit.load()
    val saved = kit.saved
    // Unlike NewsTab there is no News.find fallback: an id missing from the saved list yields
    // null, which hides the detail pane.
    val selected: NewsItem? = if (selectedId != null) {
        saved.firstOrNull { it.id == selectedId }
    } else null
    ListDetail(
        selected != null,
        { SavedTabListContent(saved, query, selected, loader, actions)() },
        { SavedTabDetailContent(selected, loader, compactMode, onSelect, onAction)() },
        modifier,
        0f,
    )
}

/** One story row with swipe actions for save and read state. */
@Composable
fun StoryCard(
    story: NewsItem,
    selected: Boolean,
    index: NewsIndex,
    actions: StoryActions,
    modifier: Modifier = Modifier,
    highlightTerms: List<String> = emptyList(),
    compact: Boolean = NewsPrefs.compact,
) {
    val toaster = LocalToaster.current
    val ctx = LocalContext.current
    val kit = NewsLocal
    // Both flags are read from NewsLocal for this story id and set the swipe labels, the toggles
    // and the content styling.
    val read = kit.isRead(story.id)
    val saved = kit.isSaved(story.id)
    val menu = remember { PopupState() }
    // Other sources are recomputed only when the story id or the index changes.
    val others = remember(story.id, index) { index.otherSources(story) }
    val bump = rememberBump(saved)
    val mediaOn = NewsPrefs.images && story.image != null
    // Compact rows use the small thumbnail plus one medium gap; full rows use the large thumbnail.
    val thumbSize = if (compact) ThumbSmall + GapMd else ThumbLarge
    val on = if (saved) "Unsave" else "Save"

    fun toggleSave() {
        // toggleSaved returns true when the story ends up saved, which picks the toast text.
        toaster.show(
            if (NewsLocal.toggleSaved(story)) "Saved for later. It will open offline." else "Removed from saved",
            null,
            null,
        )
    }

    val saveAction = SwipeAction(on, SaveGlyph, kitColors().accent) { toggleSave() }
    val ro = if (read) "Mark unread" else "Mark read"
    // The action writes the inverse of the read state captured at this composition.
    val readAction = SwipeAction(ro, ReadGlyph, kitColors().info) { NewsLocal.setRead(story.id, !read) }
    SwipeActions(modifier, saveAction, readAction, true) {
        StoryCardContent(selected, menu, actions, story, read, toaster, ctx, mediaOn, thumbSize.value, highlightTerms, compact, saved, bump, others)()
    }
}

/** Filtered story list: server search hits while querying, tag hits while a
 *  category other than All is picked, paged as the list scrolls. */
@Composable
fun StoryList(
    loader: NewsLoader?,
    data: List<NewsItem>?,
    input: String,
    onInput: (String) -> Unit,
    query: String,
    cat: String,
    unreadOnly: Boolean,
    dateRange: DateRange?,
    onDateRangeChange: (DateRange?) -> Unit,
    source: String?,
    onSourceChange: (String?) -> Unit,
    filtersOpen: Boolean,
    onFiltersOpen: (Boolean) -> Unit,
    emptyText: String?,
    actions: StoryActions,
    selectedId: String?,
    modifier: Modifier = Modifier,
) {
    // The local page starts at 30 items and resets whenever cat or query changes, because both are
    // keys of this saveable.
    val pageSize = rememberSaveable(cat, query) { mutableIntStateOf(30) }
    var menuOpen by remember { mutableStateOf(false) }
    val focused = remember { mutableStateOf(false) }
    val kit = NewsLocal
    val readRev = kit.readRev
    val hidden = kit.hidden
    // Without a loader an empty index is remembered, so the other-sources lookups find nothing.
    val index = loader?.index ?: remember { NewsIndex(emptyList()) }
    // Hits, cursor and total are kept as State objects so StoryListPager and StoryListSlot can
    // write or read them. total stays -1 until a search page arrives.
    val hitsState = remember { mutableStateOf<List<NewsItem>>(emptyList()) }
    val cursorState = remember { mutableStateOf<String?>(null) }
    val totalState = remember { mutableIntStateOf(-1) }
    var serverHits by hitsState
    var cursor by cursorState
    var total by totalState
    val loadingMore = remember { mutableStateOf(false) }
    var tagHits by remember { mutableStateOf<List<NewsItem>>(emptyList()) }

    // Server search for any query of two or more characters.
    LaunchedEffect(query, dateRange, source, cat) {
        // Old results are cleared before each new request, so hits for a previous query or filter
        // never show while a new one loads.
        serverHits = emptyList()
        cursor = null
        total = -1
        // A trimmed query shorter than 2 characters, or no loader, leaves the results empty; for
        // example " a " trims to "a" and sends no request.
        if (query.trim().length < 2 || loader == null) return@LaunchedEffect
        try {
            val page = News.search(query, dateRange, source, cat, null)
            serverHits = page.items
            cursor = page.nextCursor
            total = page.total
        } catch (e: Exception) {
            // Other failures are swallowed and leave the results empty; cancellation is rethrown
            // so a restarted effect stops cleanly.
            if (e is CancellationException) throw e
        }
    }

    // Per-tag fetch while a category other than All is picked.
    LaunchedEffect(cat, loader != null) {
        tagHits = emptyList()
        // "All" means no tag filter, so nothing is fetched.
        if (cat == "All" || loader == null) return@LaunchedEffect
        try {
            tagHits = News.byTag(cat)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        }
    }

    // Any non-blank query switches to server hits, even a one-character query, which gives an
    // empty hit list because no search ran.
    val hits = if (query.isNotBlank()) serverHits else tagHits
    // The view starts null and stays null while data is null; a null date range is passed on as
    // DateRange.ANY.
    val view by produceState<NewsView?>(null, data, query, dateRange, source, cat, unreadOnly, readRev, hidden, hits) {
        val all = data ?: return@produceState
        value = NewsViewBuilder.run(all, query, dateRange ?: DateRange.ANY, source, unreadOnly, cat, hidden, hits)
    }
    val shown = view?.list
    // Highlight terms are parsed again only when the query changes.
    val highlight = remember(query) { NewsSearch.parse(query).highlight }
    val listState = rememberLazyListState()
    val searching = query.isNotBlank()
    // With a loader the list gets pull-to-refresh; without one it goes into a plain slot.
    val box: @Composable (@Composable () -> Unit) -> Unit = { content ->
        if (loader != null) {
            NewsPullRefresh(loader) { content() }
        } else {
            StoryListBoxSlot(content)
        }
    }

    // Load the next server page or widen the local page when the end comes into view.
    LaunchedEffect(listState, shown?.size, pageSize, searching) {
        // The flow emits the index of the last visible row, or -1 when none is laid out.
        // StoryListPager decides from it whether to fetch the next server page or widen the local
        // page. The effect restarts when the list size, page size or search mode changes.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .collect(StoryListPager(shown, searching, loader, cat, query, dateRange, source, pageSize, cursorState, loadingMore, hitsState))
    }

    box {
        // rememberUpdatedState gives the slot one State object that always holds the latest view.
        StoryListSlot(
            modifier, listState, input, onInput, loader, searching, source, dateRange ?: DateRange.ANY, rememberUpdatedState(view), data.orEmpty(), cat, pageSize,
            unreadOnly, shown, query, filtersOpen, onFiltersOpen, onDateRangeChange, onSourceChange, emptyText ?: "No news yet",
            selectedId, index, actions, highlight, focused, totalState,
        )
    }
}

/** Marks the matched ranges bold on a tinted background. */
// IntRange.last is inclusive while the span end is exclusive, hence last + 1.
@Composable
fun highlighted(text: String, needles: List<String>): AnnotatedString {
    // With no needles the search is skipped and the text comes back unstyled.
    val ranges = if (needles.isEmpty()) emptyList() else NewsSearch.highlight(text, needles)
    if (ranges.isEmpty()) return AnnotatedString(text)
    val background = kitColors().accent.copy(alpha = 0.35f)
    return buildAnnotatedString {
        append(text)
        for (range in ranges) {
            // For example, range 1..3 in "hello" styles "ell", with a span end of 4.
            addStyle(SpanStyle(fontWeight = FontWeight.Bold, background = background), range.first, range.last + 1)
        }
    }
}

/** Host of a link without a leading "www.", or empty when it can't be parsed. */
private fun host(link: String): String =
    runCatching { (Uri.parse(link).host ?: "").removePrefix("www.") }.getOrDefault("")

/** Opens the story's place in the maps app, falling back to any geo handler. */
fun openMap(ctx: Context, story: NewsItem) {
    // A story without both coordinates opens nothing.
    val lat = story.lat ?: return
    val lon = story.lon ?: return
    // The label falls back to the story title when there is no place name.
    val place = story.place ?: story.title
    // Setting the package targets that one maps app. FLAG_ACTIVITY_NEW_TASK is needed because ctx
    // may not be an Activity.
    val kp = Intent(Intent.ACTION_VIEW, Uri.parse(MapLink.keelMaps(lat, lon, place)))
        .setPackage("com.example.keelmaps")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // startActivity throws when no activity handles the intent; runCatching turns that into a
    // failure, so the generic geo intent is tried next.
    if (runCatching { ctx.startActivity(kp) }.isSuccess) return
    // Without a package, any app handling geo links can open it; a failure here is silently
    // ignored.
    runCatching {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(MapLink.geo(lat, lon, place))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Colour for a category name. */
fun categoryColor(c: String): Color = nameColor(c)
