package `fun`.harshit.studynews.ui

import android.view.View

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView

import app.ui.LocalToaster
import app.ui.tokens

import kotlinx.coroutines.launch

/**
 * Pull-to-refresh for a news feed.
 *
 * Wraps [content] in a [PullToRefreshBox] driven by a [NewsLoader]:
 * releasing the pull runs `loader.run(true)` on a coroutine in [rememberCoroutineScope].
 * A [LaunchedEffect] on `pullState` runs [HapticOnPullFully],
 * which fires haptic on the transition where the pull reaches `distanceFraction >= 1f`.
 *
 * The pull indicator keeps spinning for at least ~1 s. On error, a snackbar reports the
 * failure and no haptic is fired; on success, a confirm haptic fires (API 30+: CONFIRM,
 * otherwise CONTEXT_CLICK) — gated by the user's haptics setting, which counts as on when
 * it can't be read.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewsPullRefresh(
    loader: NewsLoader,
    content: @Composable () -> Unit,
) {
    // remember keeps the flag across recompositions but not across configuration changes.
    var refreshing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val snack = LocalToaster.current

    // Set before launching so the indicator shows at once; refreshNews clears it through the
    // setter after at least ~1 s.
    val onRefresh: () -> Unit = {
        refreshing = true
        scope.launch { refreshNews(loader, snack, view) { refreshing = it } }
    }

    val pullState = rememberPullToRefreshState()

    // Keyed on pullState, so the collector restarts only if the state object changes and otherwise
    // runs while this composable stays composed.
    LaunchedEffect(pullState) { HapticOnPullFully(pullState, view) }

    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = onRefresh,
        state = pullState,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = pullState,
                isRefreshing = refreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = tokens().surface,
                color = tokens().onSurface,
            )
        },
    ) {
        content()
    }
}

/**
 * distanceFraction reaches 1f at the trigger threshold; overscroll past it (e.g. 1.3f) still
 * counts as fully pulled.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun isPulledFully(state: PullToRefreshState): Boolean = state.distanceFraction >= 1f
