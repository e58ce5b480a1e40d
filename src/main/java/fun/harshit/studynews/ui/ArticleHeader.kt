/*
 * Renders the top of an article from the NewsItem in nState: a row with the source avatar, the
 * source name, a one-line meta summary and an optional security tag, then the title and the item's
 * category chips. Every field is read from nState.value during composition, so putting a new item
 * into the state redraws the whole header. onFilter goes unchanged to the chip list, which calls
 * it with a category in the first argument.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import app.ui.AvatarSize
import app.ui.Tag
import app.ui.DsComponents.ChipRow
import app.ui.ThemeAccess
import app.ui.ThemeSpacing.spacingMd
import `fun`.harshit.studynews.ago
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.ReadingTime

@Composable
internal fun ArticleHeader(
    nState: MutableState<NewsItem>,
    words: Int,
    onFilter: (String?, String?, String?) -> Unit,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spacingMd())) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacingMd()),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val source = nState.value.source
            // A blank source falls back to "?" so the avatar always has a label, and the avatar is
            // one medium spacing step larger than AvatarSize.
            SourceAvatar(
                if (source.isBlank()) "?" else source,
                nState.value.sourceLogo, AvatarSize + spacingMd(),
            )
            Column(Modifier.weight(1f)) {
                val name = nState.value.source
                // Without a source name, the link's host is shown instead.
                Text(
                    if (name.isBlank()) hostOf(nState.value.link) else name,
                    color = ThemeAccess.colors.text, maxLines = 1,
                    overflow = TextOverflow.Ellipsis, style = ThemeAccess.colors.type.label,
                )
                // Empty time and reading-time labels become null, like a missing author, so
                // filterNotNull drops them and no separator is left dangling; for example, time
                // "A", an empty reading label and author "B" join to "A · B", and with all three
                // missing the line is empty.
                val meta = buildList {
                    add(ago(nState.value.time).ifEmpty { null })
                    add(ReadingTime.label(words, nState.value.hasBody, nState.value.summary.isNotBlank()).ifEmpty { null })
                    add(nState.value.author)
                }.filterNotNull().joinToString(" \u00b7 ")
                Text(
                    meta, color = ThemeAccess.colors.textMuted,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, style = ThemeAccess.colors.type.meta,
                )
            }
            if (nState.value.alert) {
                Tag(text = "Security", color = ThemeAccess.colors.danger)
            }
        }
        Text(
            nState.value.title, color = ThemeAccess.colors.text,
            fontWeight = FontWeight.SemiBold, style = ThemeAccess.colors.type.headline,
        )
        ChipRow { CategoryChipList(nState, onFilter) }
    }
}
