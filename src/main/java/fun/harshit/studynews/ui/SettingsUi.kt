/*
 * Builds the settings screen in Compose: SettingsScreen lays out collapsible sections for sync,
 * news, cricket and app details, and places FeedsCard and RadarCard inside the news section. Each
 * of those two cards loads from NewsServer in a LaunchedEffect keyed on an attempt counter, so the
 * retry button bumps the counter and the load runs again. FeedsCard sends each switch change to
 * the server at once and restores the old list on failure. RadarCard edits a local list and sends
 * it only when Save is pressed. Most other controls read and write NewsPrefs or CricketPrefs
 * directly, and clearing read history is followed by NewsBus.poke().
 */
package `fun`.harshit.studynews.ui

import app.ui.DsComponents.ShimmerPlaceholder
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.DsComponents.ConfirmDialog as AlertDialogContent
import app.ui.ButtonVariant
import app.ui.DsComponents.ChipRow
import app.ui.ContentBox as ChoiceRow
import app.ui.DetailList
import app.ui.DsComponents.ActionChip as DsButton
import app.ui.DsButtonGroup as DsCard
import app.ui.DsComponents.StatusChip as DsChip
import app.ui.ErrorMessage
import app.ui.HintText
import app.ui.ScreenRoot
import app.ui.SegmentedChoice
import app.ui.SnackLocal
import app.ui.DsComponents.SelectableOption as SwitchRow
import app.ui.TextFieldContent
import app.ui.ThemeSpacing
import app.ui.DsComponents.TopAppBar as TopBar
import app.ui.DsComponents.ExpandableSection as chevronSection
import app.ui.currentLook
import app.ui.HintText as showLabeledText
import app.ui.SectionHeader as showTintedLabel
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.data.Articles
import `fun`.harshit.studynews.data.CricketPrefs
import `fun`.harshit.studynews.data.NewsBus
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.data.NewsPrefetch
import `fun`.harshit.studynews.data.NewsPrefs
import `fun`.harshit.studynews.data.NewsServer
import `fun`.harshit.studynews.sync.NewsIngest
import `fun`.harshit.studynews.sync.SyncSettingsSection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Lists the server's feeds with one switch each. The card shows a shimmer while feeds is null, an
 * error view while error is set, and otherwise the list or an empty hint.
 */
@Composable
internal fun FeedsCard() {
    var feeds by remember { mutableStateOf<List<NewsServer.Feed>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Incremented only by the retry button. Because it is the LaunchedEffect key, each change
    // cancels any load still running and starts a new one.
    var attempt by remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    val snack = SnackLocal.current

    LaunchedEffect(attempt) {
        try {
            // Runs before every fetch, so anything it throws lands in the same catch and shows as
            // a load error.
            ensureToken()
            feeds = NewsServer.feeds()
            // The error is cleared only after a fetch succeeds, so a successful retry switches the
            // card from the error view back to the list.
            error = null
        } catch (e: Exception) {
            // A CancellationException is rethrown so that leaving the screen or starting a new
            // attempt cancels the load instead of showing it as an error. The same check guards
            // every catch below.
            if (e is CancellationException) throw e
            error = e.message ?: "Couldn't load the feeds"
            // Only a first failure replaces null, which moves the card off the shimmer. A later
            // failure keeps the list already loaded.
            if (feeds == null) feeds = emptyList()
        }
    }

    DsCard {
        showTintedLabel(
            "Sources",
            subtitle = "Switch a feed off and your server stops reading it.",
        )
        // Copied to a local val so the null check smart-casts inside the when. The switch lambdas
        // also capture this snapshot, and it is the list put back if the server refuses.
        val list = feeds
        when {
            list == null -> ShimmerPlaceholder(lineCount = 3)
            // An error is checked before the list, so a failed retry shows the error view even
            // when switches were already loaded. Any message that contains the text 404 gets a
            // fixed explanation instead.
            error != null -> ErrorMessage(
                if ("404" in error!!) "Your server has not set up news feeds yet" else error!!,
                onRetry = { attempt++ },
                title = "Couldn't load the sources",
            )
            list.isEmpty() -> showLabeledText("No feeds.")
            else -> list.forEach { feed ->
                SwitchRow(
                    title = feed.name.ifBlank { feed.id },
                    checked = feed.enabled,
                    onCheckedChange = { on ->
                        // Flip the switch right away; the old list comes back if the server refuses.
                        feeds = list.map {
                            // Matches by id, so only the toggled feed is copied with the new
                            // enabled value and every other entry is kept as it is.
                            if (it.id == feed.id) it.copy(enabled = on) else it
                        }
                        scope.launch {
                            try {
                                NewsServer.setFeed(feed.id, on)
                                // NewsBus is poked only after setFeed returns without throwing.
                                NewsBus.poke()
                            } catch (e: Exception) {
                                if (e is CancellationException) throw e
                                feeds = list
                                snack.show("Couldn't change ${feed.name}: ${e.message}")
                            }
                        }
                    },
                    subtitle = feed.category.ifBlank { null },
                )
            }
        }
    }
}

// ─── Interview radar watch list ───────────────────────────────────────────

/**
 * Which companies the interview radar keeps an eye on. Chips you remove with
 * a tap; free text for anything that is not in the server's list.
 */
@Composable
internal fun RadarCard() {
    // The list being edited on screen. It stays null until the first load finishes, which keeps
    // the shimmer showing.
    var watch by remember { mutableStateOf<List<String>?>(null) }
    // Last list known to match the server, set after a load and after a save. Comparing watch
    // against it tells whether there are unsaved edits.
    var saved by remember { mutableStateOf<List<String>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    var attempt by remember { mutableStateOf(0) }
    // Company names offered as suggestions.
    var known by remember { mutableStateOf<List<String>>(emptyList()) }
    var typed by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val snack = SnackLocal.current

    LaunchedEffect(attempt) {
        try {
            ensureToken()
            val list = NewsServer.radarWatch()
            watch = list
            saved = list
            error = null
            // Fetched after the watch list. A failure here becomes an empty list, so missing
            // suggestions never turn into a load error.
            known = runCatching { NewsServer.radarCompanies() }.getOrDefault(emptyList())
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            error = e.message ?: "Couldn't load the watch list"
            // Same rule as in FeedsCard: only a first failure replaces null, and a later failure
            // keeps the list shown.
            if (watch == null) watch = emptyList()
        }
    }

    DsCard {
        showTintedLabel(
            "Interview radar",
            subtitle = "Companies whose interview news and questions your server keeps an eye on.",
        )
        val list = watch
        when {
            list == null -> ShimmerPlaceholder(lineCount = 2)
            error != null -> ErrorMessage(
                if ("404" in error!!) "Your server has not set up the interview radar yet" else error!!,
                onRetry = { attempt++ },
                title = "Couldn't load the watch list",
            )
            else -> {
                // An empty list shows the hint but still falls through to the chips, suggestions
                // and text field, so a first company can be added.
                if (list.isEmpty()) showLabeledText("Not watching any company yet.")
                ChipRow(Modifier.padding(vertical = ThemeSpacing.spacingMd)) {
                    // Tapping a chip only edits the local list. List minus drops the first equal
                    // entry, and nothing reaches the server until Save.
                    list.forEach { company ->
                        DsChip(
                            text = company,
                            selected = true,
                            onClick = { watch = list - company },
                            contentDescription = "$company, tap to stop watching",
                        )
                    }
                }
                // Suggestions from the server, minus what is already watched.
                val suggestions = known.filter { k -> list.none { it.equals(k, true) } }.take(16)
                if (suggestions.isNotEmpty()) {
                    Text(
                        "Suggestions",
                        color = currentLook().muted,
                        style = currentLook().type.caption,
                    )
                    ChipRow(Modifier.padding(vertical = ThemeSpacing.spacingMd)) {
                        suggestions.forEach { s ->
                            DsChip(
                                text = s,
                                selected = false,
                                onClick = { watch = list + s },
                            )
                        }
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingMd),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextFieldContent(
                        value = typed,
                        onValueChange = { typed = it.take(40) },
                        modifier = Modifier.weight(1f),
                        label = "Another company",
                        singleLine = true,
                    )
                    DsButton("Add", {
                        // The trimmed name is added only if it is non-empty and not already
                        // watched, ignoring case. A duplicate leaves the text in the field.
                        val v = typed.trim()
                        if (v.isNotEmpty()) {
                            if (list.none { it.equals(v, true) }) {
                                watch = list + v
                                typed = ""
                            }
                        }
                    }, variant = ButtonVariant.Tonal)
                }
                // Enabled only for a non-empty list that differs from saved, so an empty watch
                // list cannot be sent.
                DsButton(
                    text = "Save watch list",
                    onClick = {
                        scope.launch {
                            try {
                                // Sends the list captured when this button was drawn. saved
                                // changes only after the call returns, so a failure keeps the
                                // button enabled for another try.
                                NewsServer.setRadarWatch(list)
                                saved = list
                                // Picks singular or plural wording from the list size, for example
                                // "Watching 3 companies".
                                snack.show(if (list.size == 1) "Watching 1 company" else "Watching ${list.size} companies")
                            } catch (e: Exception) {
                                if (e is CancellationException) throw e
                                snack.show("Couldn't save: ${e.message}")
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = ThemeSpacing.spacingMd),
                    enabled = list.isNotEmpty() && list != saved,
                )
            }
        }
    }
}

// ─── Settings ─────────────────────────────────────────────────────────────

/** Settings. */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // NewsIngest.prefs() is called once, when this screen leaves composition.
    androidx.compose.runtime.DisposableEffect(Unit) {
        onDispose { NewsIngest.prefs() }
    }
    val look = currentLook()
    // The Match alerts switch passes its new value to this callback instead of writing
    // CricketPrefs itself.
    val setAlerts = rememberAlertSwitch()
    val snack = SnackLocal.current
    rememberCoroutineScope()
    // Drives the confirmation dialog below. The Clear read history button only sets it to true.
    var confirmClear by remember { mutableStateOf(false) }

    ScreenRoot(modifier = modifier) {
        TopBar(
            title = "Settings",
            onBack = onBack,
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = ThemeSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(ThemeSpacing.sectionGap),
        ) {
            SyncSettingsSection()
            chevronSection("News") {
                DsCard {
                    Text("Opens on", style = currentLook().type.subtitle)
                    ChoiceRow(Modifier.padding(vertical = ThemeSpacing.spacingMd)) {
                        categoryChips()
                    }
                    Text(
                        "Card density",
                        Modifier.padding(top = ThemeSpacing.spacingMd),
                        style = currentLook().type.subtitle,
                    )
                    // Options are key-to-label pairs. The selected key comes from
                    // NewsPrefs.compact, and the chosen key is stored as a boolean that is true
                    // only for "compact".
                    SegmentedChoice(
                        listOf("comfortable" to "Comfortable", "compact" to "Compact"),
                        if (NewsPrefs.compact) "compact" else "comfortable",
                        { NewsPrefs.putCompact(it == "compact") },
                        Modifier.padding(vertical = ThemeSpacing.spacingMd),
                    )
                    HintText("Comfortable shows a bigger picture and two lines of summary. Compact fits more stories on the screen.")
                    SwitchRow(
                        title = "Show pictures",
                        checked = NewsPrefs.images,
                        onCheckedChange = { NewsPrefs.putImages(it) },
                        subtitle = "Story pictures load from their https address and are kept on this phone. Off saves data.",
                    )
                    // On every toggle, on or off, the preference is written first and then
                    // NewsPrefetch.schedule is called with NewsEnv.app.
                    SwitchRow(
                        title = "Download for offline",
                        checked = NewsPrefs.prefetch,
                        onCheckedChange = {
                            NewsPrefs.putPrefetch(it)
                            NewsPrefetch.schedule(NewsEnv.app)
                        },
                        subtitle = "On Wi-Fi only, every 6 hours, the newest 20 stories and their pictures are stored so they open without a connection.",
                    )
                    SwitchRow(
                        title = "Unread only",
                        checked = NewsPrefs.hideRead,
                        onCheckedChange = { NewsPrefs.putHideRead(it) },
                        subtitle = "Hide stories you have already opened or marked read.",
                    )
                    // Clears Articles immediately with no confirmation, unlike read history, and
                    // reports it in a snackbar.
                    DsButton(
                        text = "Clear downloaded stories",
                        onClick = {
                            Articles.clear()
                            snack.show("Downloaded story text cleared. Saved stories download again when opened.")
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = ThemeSpacing.spacingMd),
                        variant = ButtonVariant.Ghost,
                    )
                    DsButton(
                        text = "Clear read history",
                        onClick = { confirmClear = true },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = ThemeSpacing.spacingMd),
                        variant = ButtonVariant.Tonal,
                    )
                }
                FeedsCard()
                RadarCard()
            }
            chevronSection("Cricket") {
                DsCard {
                    cricketTeamSettings()
                }
                DsCard {
                    SwitchRow(
                        title = "Match alerts",
                        checked = CricketPrefs.alerts,
                        onCheckedChange = { setAlerts(it) },
                        subtitle = "Wickets, innings breaks, start and result of followed teams and matches. Nothing runs in the background unless this is on and something is followed.",
                    )
                    HintText(
                        "Keel (the launcher) can send the same cricket alerts from your server. To avoid getting each one twice, keep only one of them on: here, or in Keel (Settings > News & cricket, where All teams on means no server alerts).",
                        modifier = Modifier.padding(top = ThemeSpacing.spacingSm),
                    )
                    // The event chips and the timing hint appear only while alerts are on, and
                    // they disappear as soon as the switch is turned off.
                    if (CricketPrefs.alerts) {
                        Text(
                            "Tell me about",
                            Modifier.padding(top = ThemeSpacing.spacingMd),
                            style = currentLook().type.subtitle,
                        )
                        ChipRow(Modifier.padding(vertical = ThemeSpacing.spacingMd)) {
                            alertEventChips()
                        }
                        HintText("Checked every 2 minutes while a followed match is live, near its start time before it, and once an hour otherwise. Android may delay checks on battery saver or in Doze.")
                    }
                }
            }
            chevronSection("This app") {
                DsCard {
                    // The Token row shows sharedBy from NewsEnv.identity, or "own" when that is
                    // null, and "Not found" when there is no token. The Followed row adds the
                    // followed match ids and teams.
                    DetailList(
                        listOf(
                            "Version" to "0.4.2",
                            "Look" to look.name,
                            "Theme" to (if (look.source == "default") "Default" else "From Keel"),
                            "Token" to (
                                if (NewsEnv.token != null) "Shared (${NewsEnv.identity.sharedBy ?: "own"})"
                                else "Not found"
                                ),
                            "Saved" to NewsLocal.saved.size.toString(),
                            "Followed" to (CricketPrefs.matchIds.size + CricketPrefs.teams.size).toString(),
                        ),
                    )
                }
            }
        }
    }

    // Confirm closes the dialog, clears read state in NewsLocal, pokes NewsBus and shows a
    // snackbar. Dismiss only closes the dialog.
    if (confirmClear) {
        AlertDialogContent(
            title = "Clear read history?",
            onDismiss = { confirmClear = false },
            confirmText = "Clear",
            onConfirm = {
                confirmClear = false
                NewsLocal.clearRead()
                NewsBus.poke()
                snack.show("Every story is unread again")
            },
            message = "Saved stories are kept.",
        )
    }
}
