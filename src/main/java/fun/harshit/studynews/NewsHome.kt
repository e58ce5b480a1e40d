/*
 * Builds the app's main screen: a top bar, a sliding tab strip over four tabs, and the chosen
 * tab's content or the settings screen, with a web reader dialog drawn above everything. Tab,
 * article, match, reader story and settings flags live in saveable state, so they survive
 * recreation. Once a token is ensured, the news and cricket loaders are driven. Three collectors
 * turn requests posted to NewsNav into changes of that state and clear each request. Opening and
 * sharing a story are bundled into StoryActions and passed to the tabs that take them.
 */
package `fun`.harshit.studynews

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import app.ui.DsComponents.TopAppBar as TopBar
import app.ui.DsIconButton as ToolbarButton
import app.ui.DsIcons as AppIcons
import app.ui.LocalSnackbar
import app.ui.PhosphorIcons.getIcon as iconNamed
import app.ui.ReaderAction
import app.ui.ThemeSpacing
import app.ui.rememberScreenSize
import app.ui.themeTokens
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.ui.AuroraBackground
import `fun`.harshit.studynews.ui.CricketLoader
import `fun`.harshit.studynews.ui.CricketTab
import `fun`.harshit.studynews.ui.Drive
import `fun`.harshit.studynews.ui.NewsLoader
import `fun`.harshit.studynews.ui.NewsTab
import `fun`.harshit.studynews.ui.SavedTab
import `fun`.harshit.studynews.ui.SettingsScreen
import `fun`.harshit.studynews.ui.SlidingSegments
import `fun`.harshit.studynews.ui.StoryActions
import `fun`.harshit.studynews.ui.TodayTab
import `fun`.harshit.studynews.ui.WebReaderDialog
import `fun`.harshit.studynews.ui.ensureToken
import `fun`.harshit.studynews.ui.rememberBump
import `fun`.harshit.studynews.ui.shareText

/**
 * Tab ids paired with their labels; list order sets segment positions, and the ids are what tabId
 * and NewsNav.tab requests are matched against.
 */
private val TABS = listOf(
  "today" to "Today",
  "news" to "News",
  "cricket" to "Cricket",
  "saved" to "Saved",
)

@Composable
fun NewsHome() {
  // At 600dp or more the screen counts as wide, and the tabs receive this flag for their layout.
  val wide = rememberScreenSize().widthDp >= 600
  val context = LocalContext.current
  val snack = LocalSnackbar.current

  var tabId by rememberSaveable { mutableStateOf("today") }
  var settingsOpen by rememberSaveable { mutableStateOf(false) }
  var articleId by rememberSaveable { mutableStateOf<String?>(null) }
  var matchId by rememberSaveable { mutableStateOf<Long?>(null) }
  var readerId by rememberSaveable { mutableStateOf<String?>(null) }
  // Where the web reader was left on each page, given back when that page opens again.
  val readPos = remember { mutableStateMapOf<String, Int>() }

  // Starts true when a token already exists, so the loaders drive from the first composition;
  // otherwise they wait until ensureToken returns normally.
  var authed by remember { mutableStateOf(NewsEnv.token != null) }
  LaunchedEffect(Unit) {
    ensureToken()
    authed = true
  }
  val news = remember { NewsLoader() }
  val cricket = remember { CricketLoader() }
  if (authed) {
    news.Drive()
    cricket.Drive()
  }
  NewsLocal.load()

  // Navigation requests from NewsNav; each request is cleared once handled.
  LaunchedEffect(Unit) {
    NewsNav.tab.collect {
      if (it != null) {
        NewsNav.tab.value = null
        settingsOpen = false
        // A request for an unknown id is still cleared and settings still close, but the current
        // tab stays.
        if (TABS.any { t -> t.first == it }) tabId = it
      }
    }
  }
  LaunchedEffect(Unit) {
    NewsNav.match.collect { id ->
      if (id != null) {
        NewsNav.match.value = null
        settingsOpen = false
        tabId = "cricket"
        matchId = id
      }
    }
  }
  // Keyed on news.items, so the collector restarts whenever the feed changes. A request for a
  // story that News.find cannot resolve stays pending while items is null; once items is loaded
  // and the story is still missing, the request is dropped with a snackbar.
  LaunchedEffect(Unit, news.items) {
    NewsNav.article.collect { id ->
      if (id != null) {
        if (News.find(id) != null) {
          NewsNav.article.value = null
          settingsOpen = false
          tabId = "news"
          articleId = id
        } else if (news.items != null) {
          // The feed is loaded but no longer has this story.
          NewsNav.article.value = null
          snack.show("That story is no longer in the feed")
        }
      }
    }
  }
  // Intercepts back only while settings are open; otherwise back is left to the system.
  BackHandler(settingsOpen) { settingsOpen = false }

  // Today and Cricket switch to News to show the chosen article, while Saved and News keep their
  // tab and select it in place.
  val open: (NewsItem) -> Unit = { item ->
    NewsLocal.setRead(item.id, true)
    News.remember(item)
    if (tabId == "today" || tabId == "cricket") tabId = "news"
    articleId = item.id
  }
  val share: (NewsItem) -> Unit = { shareText(context, it.title, "${it.title}\n${it.link}") }
  val actions = StoryActions(open, share)

  Box(Modifier.fillMaxSize()) {
    AuroraBackground(Modifier.fillMaxSize())
    Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
      if (!settingsOpen) {
        TopBar("Keel News") {
          ToolbarButton(
            { settingsOpen = true },
            "Settings",
            icon = iconNamed("Settings") ?: Icons.Rounded.Settings,
          )
        }
        val savedCount = NewsLocal.saved.size
        val savedBump by rememberBump(savedCount)
        // indexOfFirst gives -1 for an id not in TABS, which coerceAtLeast turns into 0, so the
        // Today segment is highlighted.
        val idx = TABS.indexOfFirst { it.first == tabId }.coerceAtLeast(0)
        SlidingSegments(
          count = TABS.size,
          selected = idx,
          onSelect = { tabId = TABS[it].first },
          label = { TABS[it].second },
          modifier = Modifier.padding(horizontal = ThemeSpacing.md),
        ) { index, selected ->
          val isSaved = TABS[index].first == "saved"
          // For example, 3 saved stories give "Saved 3", and 0 gives plain "Saved".
          val label = if (isSaved && savedCount > 0) "Saved $savedCount" else TABS[index].second
          Text(
            label,
            modifier = if (isSaved) Modifier.graphicsLayer { scaleX = savedBump; scaleY = savedBump } else Modifier,
            color = if (selected) themeTokens().accent else themeTokens().muted,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
            style = themeTokens().type.label,
          )
        }
        Box(
          Modifier.weight(1f).fillMaxWidth()
            .padding(horizontal = ThemeSpacing.md, vertical = ThemeSpacing.sm)
        ) {
          // Callbacks write back into this screen's state: picking a match from Today also
          // switches to Cricket, and the News and Saved reader callbacks set readerId, which opens
          // the dialog below.
          when (tabId) {
            "today" -> TodayTab(news, cricket, wide, actions, { matchId = it; tabId = "cricket" }, { tabId = it })
            "news" -> NewsTab(news, wide, articleId, { articleId = it }, actions, { News.remember(it); readerId = it.id })
            "cricket" -> CricketTab(cricket, matchId, { matchId = it })
            else -> SavedTab(news, wide, articleId, { articleId = it }, actions, { News.remember(it); readerId = it.id })
          }
        }
      } else {
        SettingsScreen(onBack = { settingsOpen = false }, modifier = Modifier.weight(1f))
      }
    }
  }

  // Web reader for a story opened from a list.
  val article = readerId?.let { News.find(it) }
  // Only links starting with "http" open in the reader; a readerId that no longer resolves through
  // News.find shows nothing.
  if (article != null && article.link.startsWith("http")) {
    // Read at this composition, so the button's label and tint show the state before a tap, while
    // toggleSaved's return value chooses the snackbar text.
    val savedNow = NewsLocal.isSaved(article.id)
    // The reader starts at the position last stored for this link, or 0, and reports scroll by URL
    // so readPos is updated per page; dismissing clears readerId.
    WebReaderDialog(
      article.title,
      article.link,
      readPos[article.link] ?: 0,
      { url, scroll -> readPos[url] = scroll },
      { readerId = null },
      {
        ToolbarButton(
          { snack.show(if (NewsLocal.toggleSaved(article)) "Saved for later" else "Removed from saved") },
          if (savedNow) "Remove from saved" else "Save for later",
          tint = if (savedNow) themeTokens().danger else themeTokens().accent,
          icon = AppIcons.Bookmark,
        )
      },
      listOf(ReaderAction("Share", { shareText(context, article.title, "${article.title}\n${article.link}") }, AppIcons.Share)),
    )
  }
}
