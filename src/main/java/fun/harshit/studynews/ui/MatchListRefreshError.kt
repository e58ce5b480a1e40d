package `fun`.harshit.studynews.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.ErrorMessage
import `fun`.harshit.studynews.data.CricketBus

/** List item shown when refreshing the scores fails. */
internal class MatchListRefreshError(private val e: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // e gets a period appended. Retry pokes CricketBus like the header refresh.
        ErrorMessage("$e. Showing the scores loaded earlier.", null, onRetry = { CricketBus.poke() }, title = "Couldn't refresh")
    }
}
