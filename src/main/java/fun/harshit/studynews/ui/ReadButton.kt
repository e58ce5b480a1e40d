package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.ButtonVariant
import app.ui.DsButtonGroup as ButtonGroup
import app.ui.DsComponents.ActionChip as DsButton
import app.ui.HintText
import `fun`.harshit.studynews.data.NewsItem

@Composable
internal fun ReadButton(onRead: (NewsItem) -> Unit, n: MutableState<NewsItem>, loading: MutableState<Boolean>) {
    // Passes onRead and both states straight through to ReadButtonContent.
    ButtonGroup {
        ReadButtonContent(onRead, n, loading)
    }
}

/**
 * Only a summary is shown here: the notice (or, while the full text is still being fetched, a
 * note saying so) and a button that opens the story on its site.
 */
@Composable
internal fun ReadButtonContent(onRead: (NewsItem) -> Unit, n: MutableState<NewsItem>, loading: MutableState<Boolean>) {
    HintText(if (loading.value) "Fetching the full story\u2026" else "Only a summary is available here.")
    DsButton("Read on ${n.value.source.ifBlank { hostOf(n.value.link) }}", { onRead(n.value) },
        variant = ButtonVariant.Tonal, icon = NewsIcons.Open)
}
