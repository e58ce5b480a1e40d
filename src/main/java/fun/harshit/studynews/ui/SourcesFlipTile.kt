/*
 * Two-sided tile sharing one flipped state: the front shows the sources summary, the back the
 * other items, and each face flips it the other way.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.studynews.data.NewsItem

@Composable
internal fun SourcesFlipTile(
    flipped: MutableState<Boolean>,
    sources: List<String>,
    others: List<NewsItem>,
    onOpen: (NewsItem) -> Unit,
) {
    val fl = flipped.value
    FlipTile(
        flipped = fl,
        front = { SourcesToggle(flipped, sources) },
        back = { OthersToggle(flipped, others, onOpen) },
    )
}
