package `fun`.harshit.studynews.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.ErrorMessage
import `fun`.harshit.studynews.data.CricketBus

/** List item shown when refreshing the scores fails. */
internal class MatchListRefreshError(private val message: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The message gets a period appended. Retry pokes CricketBus like the header refresh.
        ErrorMessage("$message. Showing the scores loaded earlier.", null, onRetry = { CricketBus.poke() }, title = "Couldn't refresh")
    }
}
