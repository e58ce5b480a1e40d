package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import designkit.Card
import designkit.Spacing
import designkit.typography

/**
 * Labelled card with one chip per entity; the About label shows even with no entities.
 */
@Composable
internal fun EntitySection(n: MutableState<ScreenState>, onFilter: (String?, String?, String?) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sectionGap)) {
        Text("About", style = typography().extras.labelStyle)
        Card {
            EntityChips(n, onFilter)
        }
    }
}
