/*
 * Renders one chip per category. A chip is selected when its id equals cat, and tapping it stores
 * that id through CricketPrefs.putCat.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.DsComponents.StatusChip as DsChip
import `fun`.harshit.studynews.data.CricketPrefs

/** The match-category chip row. */
internal class MatchListCategoryChips(private val cat: String) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The order here is the display order. A cat of "women" selects only the Women chip, and
        // an unknown cat selects none.
        listOf(
            "all" to "Every match",
            "intl" to "International",
            "women" to "Women",
            "domestic" to "Domestic and leagues"
        ).forEach { (id, label) ->
            DsChip(label, cat == id, remember(id) { { CricketPrefs.putCat(id) } })
        }
    }
}
