/*
 * Back face of the sources tile: lists other items, and pressing the group clears flipped, showing
 * the front again.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studynews.data.NewsItem
import app.ui.DsButtonGroup as ButtonGroup

@Composable
internal fun OthersToggle(
    flipped: MutableState<Boolean>,
    others: List<NewsItem>,
    onOpen: (NewsItem) -> Unit,
) {
    // Keyed on the state object, so the same lambda survives recompositions.
    val go = remember(flipped) { { flipped.value = false } }
    ButtonGroup(action = go) { OthersList(others, onOpen) }
}
