package `fun`.harshit.studynews.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.Power
import `fun`.harshit.studynews.data.CricketBus
import `fun`.harshit.studynews.data.NewsBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Self-refreshing loader. The loadable re-runs whenever [NewsBus.tick] changes (manual
 * refresh), and every 10 minutes on its own — only while the screen is STARTED, so a
 * backgrounded app and a closed screen never burn the server. The interval is stretched by
 * [Power].
 */
@Composable
fun NewsLoader.Drive() {
    val tick by NewsBus.tick.collectAsState()
    LaunchedWhileStarted(tick) {
        // Keyed on tick, so a refresh cancels the running loop and starts it over; the 10-minute
        // wait restarts from that refresh.
        this@Drive.run(tick > 0)          // first tick 0 is a forced load; later are silent
        while (true) {
            // Power.mult() is read anew before each wait, e.g. a multiplier of 3 gives 1,800,000
            // ms, or 30 minutes.
            delay(Power.mult() * 600_000L)
            this@Drive.run(false)
        }
    }
}

/**
 * Cricket loader. Unlike the news [Drive] this is not pure bus-driven: it follows the data. While a
 * live match is on it polls tightly (30s); otherwise every 2 min. Both are stretched by [Power].
 */
@Composable
fun CricketLoader.Drive() {
    val tick by CricketBus.tick.collectAsState()
    LaunchedWhileStarted(tick) {
        this@Drive.run()
        while (true) {
            // A null list (nothing loaded yet) counts as no live match, so polling uses the
            // 2-minute base.
            val hot = this@Drive.matches?.any { it.live } == true
            val base = if (hot) 30_000L else 120_000L
            delay(Power.mult() * base)
            this@Drive.run()
        }
    }
}

/** LaunchedEffect bound to STARTED: cancels when the screen leaves view, resumes when it returns. */
@Composable
fun LaunchedWhileStarted(vararg keys: Any?, block: suspend CoroutineScope.() -> Unit) {
    val owner = LocalLifecycleOwner.current
    // repeatOnLifecycle cancels the block on STOP and reruns it from the top on START, so
    // returning to the screen loads at once.
    LaunchedEffect(owner, *keys) { owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, block) }
}

/** Ensure the token is resolved before a call. */
suspend fun ensureToken() {
    if (NewsEnv.token == null) withContext(Dispatchers.IO) { NewsEnv.resolveToken() }
}

fun friendly(e: Exception, what: String): String {
    val m = e.message ?: ""
    return when {
        // Any message containing "404" anywhere matches, not only a status code.
        m.contains("404") -> "Your server has not set up $what yet"
        m.isNotBlank() -> m
        else -> "Couldn't load $what"
    }
}

/** Open a web URL in the browser; failures are ignored. */
fun openInBrowser(ctx: Context, url: String) {
    // Schemes other than http and https are dropped silently.
    if (!url.startsWith("http")) return
    runCatching {
        // NEW_TASK lets a non-Activity context start the activity; runCatching swallows the
        // failure when no app can handle it.
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Share text through the system share sheet. */
fun shareText(ctx: Context, subject: String, text: String) {
    val i = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, text)
    runCatching { ctx.startActivity(Intent.createChooser(i, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
