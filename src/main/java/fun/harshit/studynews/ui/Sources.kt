/*
 * Summarises a story's coverage in one row: up to four source avatars, a two-line text column
 * taking the remaining width, and a flip icon.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.studynews.plural
import app.ui.DsIcons.Flip as FlipIcon
import app.ui.IconPainter as IconDot
import app.ui.ThemeSpacing as Spacing
import app.ui.AvatarSize as sourceAvatarSize
import app.ui.currentLook as typography

@Composable
internal fun Sources(sources: List<String>) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Spacing.itemGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        sources.take(4).forEach { s -> SourceAvatar(s, null, sourceAvatarSize) }
        // Weight keeps the icon on screen; the names truncate instead.
        Column(Modifier.weight(1f)) {
            // The first source is treated as the story's own, so the count leaves it out.
            Text(
                plural(sources.size - 1, "other source", "other sources") + " cover this",
                color = typography().headlineColor,
                style = typography().type.bodyStyle,
            )
            // Names the second to fourth sources; e.g. for A–F this gives "B, C, D…", the ellipsis
            // appearing only when more than four exist.
            Text(
                sources.drop(1).take(3).joinToString(", ") + if (sources.size > 4) "\u2026" else "",
                color = typography().mutedColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography().type.labelSmallStyle,
            )
        }
        IconDot(FlipIcon, null, tint = typography().mutedColor)
    }
}
