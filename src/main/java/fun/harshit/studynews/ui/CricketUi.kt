/*
 * Renders the Cricket tab: a list of matches filtered and ordered by CricketPrefs, and the chosen
 * match's scorecard. Picking a match calls onMatch with its id, and ListDetail switches on whether
 * an id is set. ScorecardView loads the card by id, once for a finished or unlisted match and
 * every 30 s (scaled by Power.mult()) while the listed match is live. A new CricketBus tick, which
 * the retry button pokes for, reloads it. The teams dialog and the alert switch both write
 * CricketPrefs and then call CricketAlerts.reschedule so alerts follow the new settings.
 */
package `fun`.harshit.studynews.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.ui.BorderWidth
import app.ui.ContainerShape
import app.ui.ContentBox
import app.ui.DotSize
import app.ui.DsButtonGroup
import app.ui.DsCard
import app.ui.DsComponents
import app.ui.DsComponents.StatusChip as DsChip
import app.ui.ErrorMessage
import app.ui.HintText
import app.ui.ListDetail
import app.ui.Messenger
import app.ui.MotionSpecs
import app.ui.SnackLocal
import app.ui.ThemeAccess
import app.ui.ThemeSpacing
import app.ui.typography
import `fun`.harshit.studynews.Power
import `fun`.harshit.studynews.data.CCard
import `fun`.harshit.studynews.data.CInnings
import `fun`.harshit.studynews.data.CMatch
import `fun`.harshit.studynews.data.Cricket
import `fun`.harshit.studynews.data.CricketAlerts
import `fun`.harshit.studynews.data.CricketBus
import `fun`.harshit.studynews.data.CricketPrefs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The Cricket tab: the match list, and the selected match's scorecard beside it or in its place. */
@Composable
fun CricketTab(cricket: CricketLoader, matchId: Long?, onMatch: (Long?) -> Unit, modifier: Modifier = Modifier) {
    // rememberSaveable keeps the dialog open across configuration changes.
    val editTeams = rememberSaveable { mutableStateOf(false) }
    // Passed down to the list header so the header's switch goes through the permission check.
    val setAlerts = rememberAlertSwitch()
    val ctx = LocalContext.current
    // Null while the list is loading or when the match is not listed (e.g. opened from a link).
    val sel = matchId?.let { id -> cricket.matches?.firstOrNull { it.id == id } }
    // Shows the detail when an id is set even if sel is null, because the scorecard can be loaded
    // by id alone.
    ListDetail(
        matchId != null,
        { CricketTabMatchList(cricket, matchId, onMatch, editTeams, setAlerts)() },
        { CricketTabDetail(matchId, sel, onMatch)() },
        modifier,
    )
    // On a narrow screen the scorecard stands in for the list: back goes to the list.
    BackHandler(matchId != null) { onMatch(null) }
    // Follows decide whether alerts are active, so closing the dialog reschedules them.
    if (editTeams.value) TeamsDialog(CricketPrefs.teams) { editTeams.value = false; CricketAlerts.reschedule(ctx) }
}

/** The header with filters, then the matches the filters, category and team scope let through. */
@Composable
internal fun MatchList(
    loader: CricketLoader,
    selId: Long?,
    onSelect: (Long?) -> Unit,
    editTeams: () -> Unit,
    setAlerts: (Boolean) -> Unit,
) {
    // Preferences are read during composition and feed both the filter below and the header.
    val filter = CricketPrefs.filter
    val allTeams = CricketPrefs.allTeams
    val teams = CricketPrefs.teams
    val cat = CricketPrefs.cat
    val all = loader.matches
    // A stable sort: followed matches first, the server's order otherwise.
    val shown = all?.filter { inFilter(it, filter) && inCat(it, cat) && (allTeams || CricketPrefs.followed(it)) }
        ?.sortedByDescending { CricketPrefs.followed(it) }
    // The header, the optional error and the trailing note always show, whatever the list state.
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingMd)) {
        item("head") { MatchListContent(loader, setAlerts, filter, allTeams, teams, editTeams, cat)(this) }
        loader.error?.let { e -> item("error") { MatchListRefreshError(e)(this) } }
        when {
            // shown is null exactly when all is null, so this covers the state before the first
            // load.
            all == null || shown == null -> item("loading", content = matchListShimmer)
            // Reached when matches did load but the filter, category or team scope let none
            // through.
            shown.isEmpty() -> item("empty") { MatchListEmptyState(this, all, filter, allTeams) }
            else -> items(shown.size, key = { shown[it].id }, itemContent = MatchItemContent(shown, selId, onSelect))
        }
        // The note comes last in every state: loading, empty or filled.
        item("note", content = scoresNote)
    }
}

/**
 * Any filter value other than the three named ones lets every match through.
 */
private fun inFilter(m: CMatch, filter: String) = when (filter) {
    "live" -> m.live
    "recent" -> m.complete
    "upcoming" -> m.upcoming
    else -> true
}

// CMatch has no women flag; a team or series named "... Women" marks a women's match.
private fun inCat(m: CMatch, cat: String) = when (cat) {
    "intl" -> m.international
    "domestic" -> !m.international
    "women" -> listOf(m.t1.name, m.t2.name, m.series).any { it.contains("women", true) }
    else -> true
}

/** One match as a card: series line (with a live dot), score line and status. */
@Composable
fun MatchCard(match: CMatch, selected: Boolean, action: () -> Unit, modifier: Modifier = Modifier) {
    val t = ThemeAccess.theme
    // The primary-coloured border is the only visual mark of the selected card.
    DsButtonGroup(
        modifier
            .then(if (selected) Modifier.border(BorderWidth, t.primary, ContainerShape) else Modifier)
            .semantics(mergeDescendants = true) {
                // mergeDescendants gives screen readers one label for the card, e.g. "A v B,
                // Live", instead of each text separately.
                contentDescription = "${match.t1.name} v ${match.t2.name}, ${match.status}"
                this.selected = selected
            },
        action,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingXs)) {
            if (match.live) LiveDot()
            // Blank parts are dropped, so "Series · · T20" can't appear.
            Text(
                listOf(match.series, match.desc, match.format).filter { it.isNotBlank() }.joinToString(" · "),
                color = t.muted, style = typography().captionStyle, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
        Text(Cricket.line(match), color = t.onSurface, style = typography().labelStyle)
        // start is used as epoch milliseconds and formatted in the device locale, e.g. "Starts Sat
        // 4 May, 14:30". An upcoming match with start 0 falls back to the plain status.
        val status = if (match.upcoming && match.start > 0)
            "Starts " + SimpleDateFormat("EEE d MMM, HH:mm", Locale.getDefault()).format(Date(match.start)) else match.status
        if (status.isNotBlank()) {
            Text(status, color = if (match.live) t.primary else t.muted, style = typography().captionStyle)
        }
    }
}

/** The live marker, its alpha pulsing unless animations are off. */
@Composable
private fun LiveDot() {
    // With animations skipped the dot stays fully opaque and no transition is created.
    val pulse = if (MotionSpecs.shouldSkipAnimation()) 1f else {
        // Fades from alpha 1 to 0.3 over 900 ms, then back, so one full pulse takes 1.8 s.
        val a by rememberInfiniteTransition(label = "live").animateFloat(
            1f, 0.3f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "live-dot",
        )
        a
    }
    Box(Modifier.size(DotSize).graphicsLayer { alpha = pulse }.background(ThemeAccess.theme.error, CircleShape))
}

/** The scorecard of match [id]: loaded on open, on a refresh and, while the match is live, every 30 s. */
@Composable
internal fun ScorecardView(id: Long, match: CMatch?, onBack: () -> Unit) {
    // Keyed on id, so opening another match drops the old card and error and shows the shimmer.
    var card by remember(id) { mutableStateOf<CCard?>(null) }
    var error by remember(id) { mutableStateOf<String?>(null) }
    // -1 until an innings is picked: the last one, the one in play.
    val inningsIdx = rememberSaveable(id) { mutableIntStateOf(-1) }
    // Kept per match. Any value other than "bowl", "fow" or "part" shows batting.
    val section: MutableState<String> = rememberSaveable(id) { mutableStateOf("bat") }
    // A new tick value restarts the effect below, which is how a retry or refresh reloads.
    val tick by CricketBus.tick.collectAsState()
    // A match that is not in the list counts as not live, so its card loads once and is not
    // polled.
    val live = match?.live == true
    // live is a key, so when a match stops being live the loop restarts, loads once more and ends.
    LaunchedWhileStarted(id, tick, live) {
        ensureToken()
        while (true) {
            try {
                card = Cricket.scorecard(id)
                error = null
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen or a key change stops the
                // loop rather than showing an error.
                if (e is CancellationException) throw e
                // card is left as it was, so a failed refresh keeps the last scorecard under the
                // error.
                error = friendly(e, "the scorecard")
            }
            if (!live) break
            // With Power.mult() returning 2, for example, the wait becomes 60 s.
            delay(Power.mult() * 30_000L)
        }
    }

    val t = ThemeAccess.theme
    val c = card
    Column(Modifier.fillMaxSize()) {
        DsComponents.TopAppBar(
            c?.title?.ifBlank { null } ?: match?.let { "${it.t1.name} v ${it.t2.name}" } ?: "Scorecard",
            onBack = onBack,
        )
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingMd),
        ) {
            if (match != null) Text(Cricket.line(match), color = t.onSurface, style = typography().labelStyle)
            // The card's status wins because it is fetched more recently than the list's.
            val status = c?.status?.ifBlank { null } ?: match?.status
            if (!status.isNullOrBlank()) Text(status, color = t.primary, style = typography().captionStyle)
            // Series and venue fall back to the listed match, while toss and award come only from
            // the card. Nulls and blanks are dropped.
            listOfNotNull(
                c?.series ?: match?.series, c?.venue ?: match?.venue, c?.toss,
                c?.award?.ifBlank { null }?.let { "Player of the match: $it" },
            ).filter { it.isNotBlank() }.forEach { HintText(it) }
            error?.let { ErrorMessage(it, null, onRetry = { CricketBus.poke() }, title = "Couldn't load the scorecard") }
            val innings = c?.innings.orEmpty()
            when {
                // The shimmer shows only while there is neither a card nor an error. After a first
                // failure, only the error message shows.
                c == null -> if (error == null) DsComponents.ShimmerPlaceholder(lineCount = 6)
                innings.isEmpty() -> DsComponents.EmptyState("🏏", "No scorecard yet", description = "It fills in once play starts.")
                else -> {
                    // -1 or an index left over from a longer list picks the last innings. With 3
                    // innings, -1 gives index 2.
                    val idx = inningsIdx.intValue.takeIf { it in innings.indices } ?: innings.lastIndex
                    ContentBox {
                        // Each chip reads the short name (or the team, if the short name is blank)
                        // and the score. Tapping one saves its index.
                        innings.forEachIndexed { i, inn ->
                            DsChip("${inn.short.ifBlank { inn.team }} ${inn.score}", i == idx, { inningsIdx.intValue = i })
                        }
                    }
                    ContentBox { ScorecardSectionTabs(this, section) }
                    val inn = innings[idx]
                    // Every section reads the same innings, so switching chips changes all four
                    // views.
                    when (section.value) {
                        "bowl" -> BowlingTable(inn)
                        "fow" -> LinesCard(inn.fow, "No wickets have fallen.")
                        "part" -> LinesCard(inn.partnerships, "No partnerships yet.")
                        else -> BattingTable(inn)
                    }
                }
            }
        }
    }
}

@Composable
private fun BattingTable(inn: CInnings) {
    DsCard {
        TableRow("${inn.team} batting", listOf("R", "B", "4s", "6s", "SR"), header = true)
        // " *" marks a batter still in.
        inn.bats.forEach { b ->
            TableRow(
                b.name + if (b.batting) " *" else "",
                listOf(b.runs, b.balls, b.fours, b.sixes, "%.1f".format(b.sr)),
                sub = b.desc,
            )
        }
        HintText("Extras ${inn.extras}")
        // Run rate is shown to two decimals, e.g. 6.4 as "6.40".
        Text("Total ${inn.score} · RR ${"%.2f".format(inn.runRate)}", color = ThemeAccess.theme.onSurface, style = typography().labelSmallStyle)
    }
}

@Composable
private fun BowlingTable(inn: CInnings) {
    DsCard {
        TableRow("${inn.bowlTeam} bowling", listOf("O", "M", "R", "W", "Econ"), header = true)
        // Only non-zero counts appear, e.g. 2 wides and 0 no-balls give "2 wd". With none the line
        // is blank and TableRow hides it.
        inn.bowlers.forEach { b ->
            val extras = listOfNotNull(
                b.wides.takeIf { it > 0 }?.let { "$it wd" },
                b.noBalls.takeIf { it > 0 }?.let { "$it nb" },
            ).joinToString(", ")
            // A whole number of overs such as 4.0 shows as "4", while 3.2 stays "3.2".
            TableRow(
                b.name,
                listOf(b.overs.toString().removeSuffix(".0"), b.maidens, b.runs, b.wickets, "%.2f".format(b.econ)),
                sub = extras,
            )
        }
    }
}

/** A name (with a line under it) and right-aligned number columns. */
@Composable
private fun TableRow(name: String, cells: List<Any>, sub: String? = null, header: Boolean = false) {
    val t = ThemeAccess.theme
    // Header rows use the muted caption style, and data rows the label style.
    val style = if (header) typography().captionStyle else typography().labelSmallStyle
    val color = if (header) t.muted else t.onSurface
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Column(Modifier.weight(1f)) {
            Text(name, color = color, style = style)
            if (!sub.isNullOrBlank()) Text(sub, color = t.muted, style = typography().captionStyle)
        }
        // Fixed 40 dp, right-aligned cells with tabular digits keep the columns lined up from row
        // to row.
        cells.forEach {
            Text(
                it.toString(), Modifier.width(40.dp), color = color, textAlign = TextAlign.End,
                style = style.merge(typography().tabularNumbersStyle),
            )
        }
    }
}

@Composable
private fun LinesCard(lines: List<String>, empty: String) {
    DsCard {
        // The empty message replaces the lines only when there are none.
        if (lines.isEmpty()) HintText(empty)
        lines.forEach { Text(it, color = ThemeAccess.theme.onSurface, style = typography().labelSmallStyle) }
    }
}

/** The teams dialog: follow or drop teams, wider sides, a typed team. */
@Composable
internal fun TeamsDialog(teams: List<String>, onDismiss: () -> Unit) {
    val typed = rememberSaveable { mutableStateOf("") }
    // Followed teams missing from MAJOR_TEAMS still get an option, and distinct keeps the first
    // occurrence, so the major teams stay in order.
    val options = remember(teams) { (Cricket.MAJOR_TEAMS + teams).distinct() }
    // Both "Done" and dismissal call onDismiss, so the caller's rescheduling runs either way.
    DsComponents.ConfirmDialog(
        title = "Teams you follow", onDismiss = onDismiss, confirmText = "Done", onConfirm = onDismiss, dismissText = null,
    ) {
        TeamsDialogContent(this, options, teams, typed)
    }
}

/**
 * The match-alerts switch: turning alerts on first asks for the notification permission where
 * Android needs it (13 and later); the answer decides whether alerts are on.
 */
@Composable
fun rememberAlertSwitch(): (Boolean) -> Unit {
    val ctx = LocalContext.current
    val snack = SnackLocal.current
    // The user's answer is applied as the new switch state, so a refusal turns alerts off.
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        onAlertSwitchResult(snack, ctx, ok)
    }
    // Remembered on its inputs, so callers get the same lambda across recompositions.
    return remember(ctx, snack, ask) {
        { on: Boolean ->
            if (on && Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {
                ask.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                onAlertSwitchResult(snack, ctx, on)
            }
        }
    }
}

private fun onAlertSwitchResult(snack: Messenger, ctx: Context, enabled: Boolean) {
    // The choice is saved before the work is rescheduled.
    CricketPrefs.putAlerts(enabled)
    // On: an immediate first poll sets the baseline; off: the work is cancelled.
    CricketAlerts.reschedule(ctx, now = enabled)
    snack.show(
        when {
            // Checked in order: being off comes first, then blocked notifications, which outrank
            // having no followed team.
            !enabled -> "Match alerts are off"
            !NotificationManagerCompat.from(ctx).areNotificationsEnabled() -> "Notifications are blocked for this app, so no alert can show"
            !CricketPrefs.hasFollows() -> "Match alerts are on. Follow a team to get them"
            else -> "Match alerts are on"
        }
    )
}
