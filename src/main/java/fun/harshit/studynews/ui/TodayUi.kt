/*
 * Builds the home "Today" screen from a news loader and a cricket loader, each turned into a
 * section drawn by a composable lambda. TodayTab reads both loaders once, trims the match list
 * with homeMatches, and places the two sections in a 60/40 row when wide, or stacks them with
 * cricket first only while a shown match is live. A null list from either loader means it is still
 * loading and shows a shimmer. An empty list shows an EmptyState card.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import app.ui.ButtonVariant
import app.ui.DsComponents.ActionChip as DsButton
import app.ui.DsButtonGroup
import app.ui.DsComponents.EmptyState
import app.ui.PhosphorIcons
import app.ui.ThemeAccess
import app.ui.ThemeSpacing
import app.ui.DsIcons.Fallback as fallbackIcon
import app.ui.SectionHeader as showLabeledText
import `fun`.harshit.studynews.plural
import `fun`.harshit.studynews.data.CMatch
import `fun`.harshit.studynews.data.CricketPrefs
import `fun`.harshit.studynews.data.NewsLocal

@Composable
fun TodayTab(
    news: NewsLoader,
    cricket: CricketLoader,
    wide: Boolean,
    act: StoryActions,
    onMatch: (Long) -> Unit,
    onTab: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val allMatches = cricket.matches
    // matches stays null until the loader has a list, so the cricket block can tell loading apart
    // from nothing to show.
    val matches = if (allMatches != null) homeMatches(allMatches) else null
    val stories = news.items
    // liveNow sets the cricket title, the header's live flag and the stacking order in the narrow
    // layout.
    val liveNow = matches != null && matches.any { it.live }
    
    val cricketBlock: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingMd),
        ) {
            showLabeledText(
                title = if (liveNow) "Live now" else "Cricket",
                live = liveNow,
                trailing = { DsButton("All matches", { onTab("cricket") }, variant = ButtonVariant.Ghost) },
                icon = PhosphorIcons["Star"] ?: Icons.Rounded.Star
            )
            // The null branch comes first so the later branches can use matches as non-null.
            when {
                matches == null -> DsButtonGroup {
                    matchesShimmer()
                }
                matches.isEmpty() -> DsButtonGroup(
                    action = { onTab("cricket") },
                ) {
                    // A loader error replaces the default text. The default wording depends on
                    // CricketPrefs.allTeams.
                    EmptyState(
                        icon = "🏏",
                        title = "No live match",
                        description = cricket.error 
                            ?: "Nothing live for ${if (CricketPrefs.allTeams) "any team" else "your teams"} right now."
                    )
                }
                else -> matches.forEach { match ->
                    MatchCard(match, false, action = { onMatch(match.id) })
                }
            }
        }
    }

    val newsBlock: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingBase),
        ) {
            // unreadCount stays null while stories load, which drops the whole subtitle.
            val unreadCount = stories?.let { NewsLocal.unreadCount(it) }
            showLabeledText(
                title = "Today in News",
                subtitle = unreadCount?.let { "${plural(it, "unread story", "unread stories")} · " + 
                    "${plural(NewsLocal.saved.size, "saved", "saved")}" },
                icon = PhosphorIcons["Book"] ?: fallbackIcon,
                trailing = {
                    DsButton(
                        text = "All news",
                        onClick = { onTab("news") },
                        variant = ButtonVariant.Ghost
                    )
                }
            )
            when {
                stories == null -> DsButtonGroup {
                    storiesShimmer()
                }
                else -> {
                    val currentNews = stories
                    // When stories are non-null but an error is set, the old list is still shown
                    // under a note saying it is stale.
                    news.error?.let { error ->
                        Text(
                            text = "$error. Showing the stories loaded earlier.",
                            color = ThemeAccess.current().muted,
                            modifier = Modifier.padding(bottom = ThemeSpacing.spacingXs),
                            style = ThemeAccess.current().type.bodyTextStyle
                        )
                    }
                    // Up to two unread alerts come first, then the other unread stories, then read
                    // ones. distinctBy keeps the first copy, and the list is cut to seven. For
                    // example, 3 unread alerts, 2 other unread and 5 read give 2 alerts, then the
                    // third alert and the 2 unread, then 2 read.
                    val toShow = (currentNews.filter { it.alert && !NewsLocal.isRead(it.id) }.take(2) +
                        currentNews.filter { !NewsLocal.isRead(it.id) } +
                        currentNews)
                        .distinctBy { it.id }
                        .take(7)
                    
                    // Read stories are appended too, so this is empty only when the loaded list
                    // itself is empty.
                    if (toShow.isEmpty()) {
                        EmptyState(
                            icon = "📰",
                            title = "Nothing loaded",
                            description = "Check your connection, then refresh.",
                            actionText = "Refresh",
                            onAction = { news.refresh() }
                        )
                    }
                    
                    toShow.forEach { item ->
                        StoryCard(
                            item,
                            false,
                            index = news.index,
                            actions = act,
                            modifier = Modifier.padding(bottom = ThemeSpacing.spacingMd)
                        )
                    }
                }
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(bottom = ThemeSpacing.spacingSm),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weights give news 60% and cricket 40% of the row.
        if (wide) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingXl)
            ) {
                Column(
                    modifier = Modifier.weight(0.6f)
                ) {
                    newsBlock()
                }
                Column(
                    modifier = Modifier.weight(0.4f)
                ) {
                    cricketBlock()
                }
            }
        } else {
            Column(
                verticalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingLg)
            ) {
                if (liveNow) {
                    cricketBlock()
                    newsBlock()
                } else {
                    newsBlock()
                    cricketBlock()
                }
            }
        }
    }
}

// Live matches (followed first), else the next followed upcoming match.
fun homeMatches(all: List<CMatch>, max: Int = 2): List<CMatch> {
    // In compareValues, false sorts before true. Passing b before a puts followed matches first,
    // then ties are broken by international in descending order.
    fun order(a: CMatch, b: CMatch): Int {
        val by = compareValues(CricketPrefs.followed(b), CricketPrefs.followed(a))
        if (by != 0) return by
        return compareValues(b.international, a.international)
    }

    // Live matches are sorted by order(), and remaining ties go to the earliest start.
    val live = all.filter { it.live }.sortedWith(Comparator<CMatch> { a, b ->
        val by = order(a, b)
        if (by != 0) by else compareValues(a.start, b.start)
    })
    
    // If any live match is followed, only followed live matches are returned, up to max. Otherwise
    // all live matches are cut to max.
    val favourite = live.filter { CricketPrefs.followed(it) }
    if (favourite.isNotEmpty()) return favourite.take(max)
    if (live.isNotEmpty()) return live.take(max)
    
    // With nothing live, at most one upcoming followed match with a positive start is returned,
    // the earliest one. No such match gives an empty list, which shows the "No live match" state.
    val next = all
        .filter { it.upcoming && CricketPrefs.followed(it) && it.start > 0 }
        .sortedWith(Comparator { a, b -> compareValues(a.start, b.start) })
        .take(1)
    return next
}
