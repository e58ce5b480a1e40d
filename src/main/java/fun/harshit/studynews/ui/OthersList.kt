/*
 * Lists other stories under a header with a flip icon. OthersToggle shows this list, and tapping a
 * row passes that story to onOpen.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.studynews.data.NewsItem
import app.ui.DsIcons.Flip as FlipIcon
import app.ui.SectionHeader as ShowText

@Composable
internal fun OthersList(others: List<NewsItem>, onOpen: (NewsItem) -> Unit) {
    // The header icon has no content description.
    ShowText(
        title = "Same story, other sources",
        subtitle = "Tap to flip back",
        trailing = { Icon(FlipIcon, contentDescription = null) },
    )
    // Shows at most eight stories; each row's open callback stays stable across recompositions.
    others.take(8).forEach { o ->
        val open = remember(onOpen, o) { { onOpen(o) } }
        StoryLine(o, open)
    }
}
