/*
 * Shows web pages inside the app in a full-screen reader dialog, and can hand a link to another
 * app. WebReaderDialog creates one shared WebCtl and passes it to DsWebView. DsWebView's clients
 * write the page url, title, progress, loading flag, back/forward flags and scroll offset into it,
 * and set its web reference while the view exists. The dialog's top bar, progress bar and back
 * handler read those values and call the view through that reference. When the dialog leaves
 * composition, the latest url and scroll are passed to the save callback, and onRelease flushes
 * cookies and destroys the view.
 */
package `fun`.harshit.studynews.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `fun`.harshit.studynews.data.NewsText
import app.ui.DsIconButton
import app.ui.DsOverflowMenu
import app.ui.DsProgress
import app.ui.LocalSnack
import app.ui.MenuItem
import app.ui.PhosphorIcons.getIcon as dsIcon
import app.ui.ThemeAccess as Ds
import app.ui.ThemeSpacing as Spacing

/** Opens an http(s) link in an external app; anything else is ignored. */
internal fun openExternal(ctx: Context, url: String) {
    // Strings that do not start with "http", such as "mailto:a@b" or an empty string, return here
    // without launching anything.
    if (!url.startsWith("http")) return
    // runCatching swallows a failing startActivity, for example when no app handles the link, so
    // the caller gets no signal. NEW_TASK lets this work when ctx is not an Activity.
    runCatching {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** A web view that restores [startScroll] once the first page has loaded and reports its
 *  page/progress/scroll back through [ctl]. Downloads are not started; [onDownloadBlocked] is called instead. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun DsWebView(
    url: String,
    ctl: WebCtl,
    modifier: Modifier = Modifier,
    startScroll: Int = 0,
    onDownloadBlocked: () -> Unit = {},
) {
    // The download listener is installed once in factory, so it must read the latest callback
    // through this state rather than the one from the first composition.
    val downloadBlocked by rememberUpdatedState(onDownloadBlocked)
    // There is no update block, so factory runs once per view; a later recomposition with a
    // different url does not reload the page.
    AndroidView(factory = {
        WebView(it).apply {
            val cookies = CookieManager.getInstance()
            cookies.setAcceptCookie(true)
            // Third-party cookies are refused; a failing call is ignored so view creation
            // continues.
            runCatching { cookies.setAcceptThirdPartyCookies(this, false) }
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.setSupportMultipleWindows(false)
            settings.javaScriptCanOpenWindowsAutomatically = false
            settings.mediaPlaybackRequiresUserGesture = true
            // Compatibility mode lets an https page load some http subresources instead of
            // blocking them all.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            // runCatching catches any Throwable from this setter, so a failure does not abort
            // building the view.
            runCatching { settings.safeBrowsingEnabled = true }
            // All listener arguments are ignored; nothing is downloaded, and only the callback
            // runs, which shows a snackbar in the dialog.
            setDownloadListener { _, _, _, _, _ -> downloadBlocked() }
            webChromeClient = object : WebChromeClient() {
                // WebView reports progress as 0 to 100; percentFraction converts that value before
                // it is stored for DsProgress.
                override fun onProgressChanged(view: WebView, newProgress: Int) { ctl.progress = NewsText.percentFraction(newProgress) }
                // A missing title becomes "", which the dialog's ifBlank replaces with the
                // caller's title.
                override fun onReceivedTitle(view: WebView, title: String?) { ctl.title = title ?: "" }
            }
            webViewClient = object : WebViewClient() {
                // Only http(s) navigations stay inside the web view; everything else is blocked.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // Returning true cancels the navigation, so a request without a url is
                    // dropped.
                    val link = request?.url ?: return true
                    // Links such as tel:, intent: or mailto: are cancelled silently here; they are
                    // not passed to openExternal.
                    if (link.scheme != "https" && link.scheme != "http") return true
                    // false lets the WebView load the http(s) link itself.
                    return false
                }
                override fun onPageStarted(view: WebView?, u: String?, favicon: Bitmap?) {
                    // loading = true makes the dialog show its progress bar until onPageFinished
                    // clears it.
                    ctl.loading = true; u?.let { ctl.url = it }
                }
                override fun onPageFinished(view: WebView?, u: String?) {
                    ctl.loading = false; u?.let { ctl.url = it }
                    // The history flags are refreshed here and in doUpdateVisitedHistory, and they
                    // drive the Back and Forward buttons.
                    ctl.canBack = view?.canGoBack() == true
                    ctl.canForward = view?.canGoForward() == true
                    // Re-apply the saved scroll once, shortly after the first page has finished,
                    // and only while the page is still at the top.
                    if (startScroll > 0 && ctl.scroll == 0 && u == url && view != null) {
                        // Example: with startScroll = 1200, the first finish of exactly url while
                        // ctl.scroll is 0 scrolls to y = 1200 after 500 ms and stores 1200, so
                        // later finishes fail the check. If the finished url differs from url, for
                        // example after a redirect, nothing is restored.
                        view.postDelayed({ view.scrollTo(0, startScroll); ctl.scroll = startScroll }, 500)
                    }
                }
                // Keeps ctl.url and the back/forward flags in step with each history update that
                // the WebView reports.
                override fun doUpdateVisitedHistory(view: WebView?, u: String?, isReload: Boolean) {
                    u?.let { ctl.url = it }
                    ctl.canBack = view?.canGoBack() == true
                    ctl.canForward = view?.canGoForward() == true
                }
            }
            // Every scroll updates ctl.scroll, so the saved offset is the last one seen. A scroll
            // before the first page finishes makes it nonzero and prevents the restore.
            setOnScrollChangeListener { _, _, scrollY, _, _ -> ctl.scroll = scrollY }
            // The dialog reaches the view only through ctl.web; onRelease sets it to null, so the
            // later ?. calls do nothing.
            ctl.web = this
            // A url that does not start with "http" is never loaded, so the view stays blank.
            if (url.startsWith("http")) loadUrl(url)
        }
    }, modifier = modifier, onRelease = { view ->
        CookieManager.getInstance().flush()
        view.stopLoading()
        view.destroy()
        ctl.web = null
    })
}

/**
 * The in-app reader: a full-screen dialog with a top bar (close · back · forward · page title ·
 * [actions] · reload · overflow menu) over a [DsWebView].
 * When it leaves composition, the current http(s) page and its scroll offset go to [onSave].
 */
@Composable
fun WebReaderDialog(
    title: String,
    url: String,
    startScroll: Int,
    onSave: (String, Int) -> Unit,
    onClose: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    extraMenu: List<MenuItem> = emptyList(),
) {
    // remember keeps one WebCtl across recompositions, so the top bar and the web view share the
    // same state.
    val ctl = remember { WebCtl() }
    val ctx = LocalContext.current
    val snack = LocalSnack.current
    // DisposableEffect(Unit) captures its lambda once, so it reads onSave through this state to
    // call the newest callback.
    val save by rememberUpdatedState(onSave)

    // Persist the page and its scroll offset when the reader leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            // snapshot gives the current url and scroll offset as a pair.
            val (url, scroll) = ctl.snapshot()
            // save is not called unless the url starts with "http".
            if (url.startsWith("http")) save(url, scroll)
        }
    }

    // usePlatformDefaultWidth = false lets the dialog fill the screen. With decorFitsSystemWindows
    // = false, the Column applies the status and navigation bar padding itself.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // System back first steps back through the page history, and it closes the reader only
        // when there is no earlier entry.
        BackHandler { if (ctl.canBack) ctl.web?.goBack() else onClose() }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Ds.theme.background)
                .windowInsetsPadding(WindowInsets.statusBars.union(WindowInsets.navigationBars))
                .semantics { paneTitle = title },
        ) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.md), verticalAlignment = Alignment.CenterVertically) {
                DsIconButton(onClick = { onClose() }, contentDescription = "Close", icon = Icons.Rounded.Close)
                // If dsIcon finds no "ChevronLeft" icon, the Material arrow is used.
                DsIconButton(
                    onClick = { ctl.web?.goBack() },
                    contentDescription = "Back",
                    enabled = ctl.canBack,
                    icon = dsIcon("ChevronLeft") ?: Icons.AutoMirrored.Rounded.KeyboardArrowLeft,
                )
                DsIconButton(
                    onClick = { ctl.web?.goForward() },
                    contentDescription = "Forward",
                    enabled = ctl.canForward,
                    icon = Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                )
                // A blank page title, either "" or whitespace only, falls back to the title the
                // caller passed in.
                Text(
                    ctl.title.ifBlank { title },
                    modifier = Modifier.weight(1f).padding(horizontal = Spacing.sm),
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = Ds.theme.type.title,
                )
                actions()
                DsIconButton(onClick = { ctl.web?.reload() }, contentDescription = "Reload", icon = Icons.Rounded.Refresh)
                // The caller's extraMenu items come first, followed by the two fixed items, which
                // act on the current page url, not the starting url.
                DsOverflowMenu(
                    extraMenu + listOf(
                        MenuItem("Open in browser", onClick = { openExternal(ctx, ctl.snapshot().first) }),
                        MenuItem("Copy link", onClick = {
                            (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                                .setPrimaryClip(ClipData.newPlainText("link", ctl.snapshot().first))
                            snack.show("Link copied")
                        }),
                    )
                )
            }

            // The bar is shown only between onPageStarted and onPageFinished.
            if (ctl.loading) {
                DsProgress(ctl.progress, Modifier.padding(horizontal = Spacing.xs), Color.Transparent, Spacing.md)
            }

            // imePadding keeps page content above the on-screen keyboard while a form field is in
            // use.
            DsWebView(
                url,
                ctl,
                Modifier.fillMaxWidth().imePadding(),
                startScroll,
                onDownloadBlocked = { snack.show("Downloads are blocked here") },
            )
        }
    }
}
