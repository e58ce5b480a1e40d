/*
 * Shows the item's entity chips under an "About" heading in a chip row, passing the filter
 * callback through unchanged.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.DsComponents.ChipRow
import app.ui.ThemeSpacing as Spacing
import app.ui.currentLook
import `fun`.harshit.studynews.data.NewsItem

@Composable
internal fun EntitySection(n: MutableState<NewsItem>, onFilter: (String?, String?, String?) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sectionGap)) {
        Text("About", style = currentLook().type.labelStyle)
        ChipRow {
            // Passes the state holder, not its value, so the chips read the current item.
            EntityChips(n, onFilter)
        }
    }
}
