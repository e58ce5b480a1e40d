/*
 * Front face of the sources tile: pressing the group sets flipped to true, revealing the list of
 * other items.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.DsButtonGroup as ButtonGroup

@Composable
internal fun SourcesToggle(flipped: MutableState<Boolean>, sources: List<String>) {
    val go = remember(flipped) { { flipped.value = true } }
    ButtonGroup(action = go) { Sources(sources) }
}
