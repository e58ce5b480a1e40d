/*
 * Draws one chip per scorecard section and writes the chosen key into the shared state, so the
 * chip whose key matches the state shows as selected.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.DsComponents.StatusChip as DsChip

internal val ScorecardSectionTabs: @Composable RowScope.(MutableState<String>) -> Unit get() = { section: MutableState<String> ->
    for ((k, l) in listOf("bat" to "Batting", "bowl" to "Bowling", "fow" to "Fall of wickets", "part" to "Partnerships")) {
        val on = section.value == k
        // The state stores keys such as "fow", not the labels.
        DsChip(text = l, selected = on, onClick = remember(section, k) { { section.value = k } })

    }
}
