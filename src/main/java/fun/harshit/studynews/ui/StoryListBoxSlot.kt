package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable

/** Inner content of the news list wrapper: renders [content] as given. */
@Composable
internal fun StoryListBoxSlot(content: @Composable () -> Unit) {
    // Adds no layout or modifier; content draws in the caller's scope.
    content()
}
