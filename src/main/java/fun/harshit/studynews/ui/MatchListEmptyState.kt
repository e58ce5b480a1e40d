/*
 * Renders the empty-list message for a filtered match view, picking title and body from the filter
 * key and offering a switch to all teams when only the user's teams are shown.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.DsComponents.EmptyState
import `fun`.harshit.studynews.data.CMatch
import `fun`.harshit.studynews.data.CricketPrefs
import `fun`.harshit.studynews.plural

/**
 * With filter "live", allTeams false and two live matches in all, the body ends with the plural
 * text for 2 other live matches; unknown filter keys get the generic texts.
 */
internal val MatchListEmptyState: @Composable LazyItemScope.(List<CMatch>, String, Boolean) -> Unit get() = { all: List<CMatch>, filter: String, allTeams: Boolean ->
    val liveCount = all.count { it.live }
    val title = when (filter) {
        "live" -> "No live matches"; "upcoming" -> "Nothing coming up"; else -> "Nothing here"
    }
    val body = when (filter) {
        "live" -> if (allTeams) "No live matches in this view right now."
            else "No live matches for your teams right now." +
                if (liveCount > 0) " ${plural(liveCount, "other live match", "other live matches")} elsewhere." else ""
        "upcoming" -> "No upcoming matches listed for your teams."
        else -> "Nothing here for your teams."
    }
    EmptyState(
        icon = "🏏", title = title, description = body,
        actionText = if (allTeams) null else "Show all teams",
        onAction = if (allTeams) null else remember { { CricketPrefs.putAllTeams(true) } },
    )

}
