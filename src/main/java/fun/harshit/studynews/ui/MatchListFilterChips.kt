/*
 * Renders four filter chips in fixed order. The chip whose id equals filter is selected, and
 * tapping one saves its id through CricketPrefs.putFilter. An unmatched filter leaves every chip
 * unselected.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.DsComponents.StatusChip as DsChip
import `fun`.harshit.studynews.data.CricketPrefs

/** The Live / Recent / Upcoming / All filter row. */
internal class MatchListFilterChips(private val filter: String) {
    @Composable
    operator fun invoke(scope: RowScope) {
        listOf("live" to "Live", "recent" to "Recent", "upcoming" to "Upcoming", "all" to "All")
            .forEach { (id, label) -> DsChip(label, filter == id, remember(id) { { CricketPrefs.putFilter(id) } }) }
    }
}
