/*
 * Renders one news story as a scrolling page, plus the compact row and action pills used around
 * it. ArticleScreen keeps the displayed story in `saved`. A keyed effect fills it first with the
 * stored copy and then with the freshly loaded one. Each change re-parses the body into blocks off
 * the main thread, and the page shows a shimmer until the blocks arrive. Related stories and the
 * list of sources come from the loader's index. The computed `itemCount` lets the sources pill
 * scroll straight to the cluster tile.
 */
package `fun`.harshit.studynews.ui

import android.content.Context
import android.net.Uri
import app.ui.DsCard
import app.ui.DsIcons
import app.ui.SnackHost
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import app.ui.CardShape
import app.ui.IconSize
import app.ui.LocalToaster
import app.ui.SpacingMd as SpaceMedium
import app.ui.ThemeSpacing.screenPadding as SpacePage
import app.ui.SpacingSm as SpaceSmall
import app.ui.DsComponents.TopAppBar as TopBar
import app.ui.appTheme
import app.ui.pressable
import `fun`.harshit.studynews.ago
import `fun`.harshit.studynews.data.Articles
import `fun`.harshit.studynews.data.Block
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.NewsIndex
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.data.NewsPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ArticleScreen(
    item: NewsItem,
    loader: NewsLoader,
    onBack: (() -> Unit)?,
    onRead: (NewsItem) -> Unit,
    onOpen: (NewsItem) -> Unit,
    onMore: (String?, String?, String?) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val toaster = LocalToaster.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Keyed on item.id, so saved, loading and sourcesFlipped reset for each new story.
    val saved = remember(item.id) { mutableStateOf(item) }
    // True while the story lacks a body; the effect below always clears it once the full load
    // returns.
    val loading = remember(item.id) { mutableStateOf(!item.hasBody) }
    // Image currently shown full screen, null when none.
    val zoomedImage = remember { mutableStateOf<String?>(null) }
    val sourcesFlipped = remember(item.id) { mutableStateOf(false) }

    // Runs again whenever item.id changes, cancelling a load still running for the previous story.
    LaunchedEffect(item.id) {
        // Resets the displayed story to the passed item before the disk and network steps replace
        // it.
        saved.value = item
        News.remember(item)

        // Show the stored copy first, then the freshly loaded one.
        saved.value = Articles.fromDisk(item)

        // Suspends until the full article is loaded; loading stays true until this returns.
        val full = Articles.load(item)
        News.remember(full)

        saved.value = full
        loading.value = false
    }

    // The system back gesture is intercepted only when the caller supplies onBack.
    if (onBack != null) {
        BackHandler { onBack() }
    }

    val isSaved = NewsLocal.isSaved(saved.value.id)
    val isRead = NewsLocal.isRead(saved.value.id)
    val index: NewsIndex = loader.index
    val related = saved.value.related
    // Recomputed only when the story, its related list or the index changes, not on every
    // recomposition.
    val more = remember(saved.value.id, related, index) { index.others(saved.value) }
    // Puts this story's source first, then the other stories' sources, dropping blanks and
    // duplicates. For example, "A" plus others "B", "A" and "" gives ["A", "B"], so the cluster
    // tile appears.
    val sources = remember(saved.value.id, more) {
        listOf(saved.value.source).plus(more.map { it.source }).filter { it.isNotBlank() }.distinct()
    }
    val near = remember(saved.value.id, index) { index.sameTopic(saved.value, 4) }
    val brand = remember(saved.value.id, index) { index.moreFromSource(saved.value, 3) }
    // Starts as null, which shows the shimmer. It re-parses whenever the id, html, summary or
    // loading flag changes, on Dispatchers.Default so that parsing never blocks the UI thread.
    val blocks = produceState<List<Block>?>(
        null,
        saved.value.id,
        saved.value.html,
        saved.value.summary,
        loading.value
    ) {
        value = withContext(Dispatchers.Default) {
            loadArticleBlocks(saved, loading)
        }
    }

    val words = saved.value.words()
    val listState = rememberLazyListState()
    // Must match the hero condition inside the list, or itemCount would point at the wrong item.
    val showHero = NewsPrefs.images && saved.value.image != null
    // The shimmer takes one slot, and each parsed block is counted as one item. For example, with
    // the hero, key points, five blocks, a body and entities: 1 + 2 + 1 + 5 + 0 + 1 = 10, so the
    // cluster tile sits at index 10.
    val bodyItemCount =
        if (blocks.value != null) blocks.value!!.size else 1
    // Number of list items placed before the "cluster" item, i.e. its index.
    val itemCount = (if (showHero) 1 else 0) + 2 +
        (if (saved.value.keyPoints.isNotEmpty()) 1 else 0) +
        bodyItemCount +
        (if (!saved.value.hasBody && blocks.value != null) 1 else 0) +
        (if (saved.value.entities.isNotEmpty()) 1 else 0)

    Column(
        modifier = modifier.fillMaxSize()
    ) {
        // The top bar with the save action appears only when there is somewhere to go back to.
        if (onBack != null) {
            TopBar("Story", onBack = onBack) {
                SaveOfflineAction(saved, isSaved, toaster)
            }
        }
        // Every item has a stable key, so scroll position holds as sections appear after loading.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(appTheme().sizes.page),
            verticalArrangement = Arrangement.spacedBy(SpaceMedium)
        ) {
            if (NewsPrefs.images && saved.value.image != null) {
                item("hero") {
                    ZoomImagePicture(saved, zoomedImage)
                }
            }
            item("head") {
                ArticleHeader(saved, words, onMore)
            }
            // The sources pill flips the tile to its sources side and then animates to the cluster
            // item's index.
            item("actions") {
                ArticleActions(
                    item = saved.value,
                    saved = isSaved,
                    read = isRead,
                    sources = sources,
                    toaster = toaster,
                    context = context,
                    clipboard = clipboard,
                    onRead = onRead,
                    onSources = {
                        sourcesFlipped.value = true
                        scope.launch { listState.animateScrollToItem(itemCount) }
                    }
                )
            }
            if (saved.value.keyPoints.isNotEmpty()) {
                item("points") {
                    KeyPoints(saved.value.keyPoints)
                }
            }
            val body = blocks.value
            // No blocks yet means parsing is still running, so a single placeholder item stands
            // in.
            if (body == null) {
                item("bodyshimmer", content = articleBodyShimmer)
            } else {
                articleBlocks(body) { zoomedImage.value = it }
                // A story without a body gets a read button after its summary blocks.
                if (!saved.value.hasBody) {
                    item("summaryonly") {
                        ReadButton(onRead, saved, loading)
                    }
                }
            }
            if (saved.value.entities.isNotEmpty()) {
                item("entities") {
                    EntitySection(saved, onMore)
                }
            }
            // Uses the same more-than-one rule as the sources pill, so the pill never scrolls to a
            // missing tile.
            if (sources.size > 1) {
                item("cluster") {
                    SourcesFlipTile(sourcesFlipped, sources, more, onOpen)
                }
            }
            if (near.isNotEmpty()) {
                item("topic") {
                    TopicSection(near, saved, onOpen, onMore)
                }
            }
            if (brand.isNotEmpty()) {
                item("source") {
                    MoreFromSourceSection(saved, onOpen, onMore, brand)
                }
            }
        }
    }

    // Drawn after the Column, so it covers the page; dismissing it clears the zoomed URL.
    zoomedImage.value?.let { url ->
        ImageZoom(url) { zoomedImage.value = null }
    }
}

/**
 * A tappable row showing a story's source avatar, a title of up to two lines and a source-and-age
 * caption.
 */
@Composable
fun StoryLine(
    item: NewsItem,
    onClick: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(SpaceSmall),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .pressable(
                onClick = onClick,
                shape = CardShape,
                onClickLabel = "Open ${item.title}",
                pressedScale = 0.985f
            )
            .padding(horizontal = SpacePage, vertical = SpaceMedium)
    ) {
        // A blank source falls back to "?" so the avatar always has text.
        SourceAvatar(item.source.ifBlank { "?" }, item.sourceLogo, IconSize + SpaceMedium)
        Column(Modifier.weight(1f)) {
            Text(
                item.title,
                color = appTheme().text,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = appTheme().type.title
            )
            // Drops a blank source or an empty age before joining. For example, an empty source
            // with age "3h" gives just "3h", with no stray separator.
            Text(
                listOf(item.source.ifBlank { null }, ago(item.time).ifEmpty { null }).filterNotNull()
                    .joinToString(" \u00b7 "),
                color = appTheme().subtle,
                maxLines = 1,
                style = appTheme().type.caption
            )
        }
    }
}

internal fun hostOf(link: String): String =
    runCatching { Uri.parse(link).host.orEmpty().removePrefix("www.") }.getOrDefault("")

/**
 * The article's action pills: save, mark read, share, the map (for a story with a place), copy
 * link, open the original, and "N sources" while other sources cover the story.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ArticleActions(
    item: NewsItem,
    saved: Boolean,
    read: Boolean,
    sources: List<String>,
    toaster: SnackHost,
    context: Context,
    clipboard: ClipboardManager,
    onRead: (NewsItem) -> Unit,
    onSources: () -> Unit,
) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(SpaceSmall),
        verticalArrangement = Arrangement.spacedBy(SpaceSmall),
    ) {
        // toggleSaved returns the new saved state, which picks the message to show.
        ActionPill(if (saved) "Saved" else "Save", DsIcons.Bookmark, {
            toaster.show(if (NewsLocal.toggleSaved(item)) "Saved for later. It will open offline." else "Removed from saved")
        }, active = saved, label = if (saved) "Remove from saved" else "Save for offline reading")
        // Sets read to the opposite of the current state, so one pill both marks and unmarks.
        ActionPill(if (read) "Read" else "Mark read", DsIcons.Read, { NewsLocal.setRead(item.id, !read) },
            active = read, label = if (read) "Mark unread" else "Mark read")
        // Shares the title followed by the link on a new line.
        ActionPill("Share", DsIcons.Share, { shareText(context, item.title, "${item.title}\n${item.link}") })
        // The map pill appears only for stories that carry a location.
        if (item.hasGeo) {
            ActionPill("Map", NewsIcons.Pin, { openMap(context, item) }, label = "Show where this happened on the map")
        }
        ActionPill("Copy link", NewsIcons.Link, {
            clipboard.setText(AnnotatedString(item.link))
            toaster.show("Link copied")
        })
        ActionPill("Open original", NewsIcons.Open, { onRead(item) }, label = "Read on the site")
        // Shown under the same condition as the cluster tile that onSources scrolls to.
        if (sources.size > 1) {
            ActionPill("${sources.size} sources", NewsIcons.Layers, onSources, label = "Same story from ${sources.size} sources")
        }
    }
}

/** The story's key points, bulleted under a heading. */
@Composable
fun KeyPoints(points: List<String>) {
    DsCard {
        Row(horizontalArrangement = Arrangement.spacedBy(SpaceSmall), verticalAlignment = Alignment.CenterVertically) {
            keyPointsIcon()
            Text("Key points", color = appTheme().text, style = appTheme().type.title)
        }
        // Each point is prefixed with a bullet character, one Text per point.
        points.forEach { Text("\u2022 $it", color = appTheme().text, style = appTheme().type.body) }
    }
}
