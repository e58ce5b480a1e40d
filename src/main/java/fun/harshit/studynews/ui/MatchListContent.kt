/*
 * Composes the list's header item as a centered column. A section header carries the title, a hint
 * with the last-update time and the alert and refresh buttons. Three ContentBox rows follow,
 * holding the filter, team and category chips. Each chip class is built fresh from the current
 * values and invoked with the ContentBox receiver, which the chip classes take as a RowScope.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.ContentBox
import app.ui.ThemeSpacing
import app.ui.SectionHeader as showLabeledText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class MatchListContent(
    private val loader: CricketLoader,
    private val setAlerts: (Boolean) -> Unit,
    private val filter: String, private val allTeams: Boolean,
    private val teams: List<String>, private val editTeams: () -> Unit, private val cat: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
    Column(
        verticalArrangement = Arrangement.spacedBy(ThemeSpacing.spacingXs),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // loader.updated is read as epoch milliseconds. Zero or less gives an empty suffix;
        // otherwise a value at 14:05 local time appends " Updated 14:05" to the hint.
        val updated = if (loader.updated > 0)
            " Updated " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(loader.updated)) else ""
        showLabeledText(
            "Cricket", null,
            "Tap a match for the full scorecard.$updated",
            trailing = { MatchListAlertToggle(setAlerts)() }
        )
        ContentBox(content = { MatchListFilterChips(filter)(this) })
        // The team and category rows get extra top padding, while the filter row relies on the
        // column's spacing alone.
        ContentBox(
            Modifier.padding(top = ThemeSpacing.spacingXs),
            { MatchListTeamChips(allTeams, teams, editTeams)(this) }
        )
        ContentBox(
            Modifier.padding(top = ThemeSpacing.spacingXs),
            { MatchListCategoryChips(cat)(this) }
        )
    }
}
}
