/*
 * Draws one news story as a pressable card: a header row with the source avatar, source and age
 * text, and an alert or unread tag, then the highlighted title and optional summary beside an
 * optional square thumbnail, then a wrapping row of action chips. A tap opens the story through
 * StoryActions, and a long press sets the shared MenuState flag that shows the overflow menu. The
 * menu entries go to companion helpers that write read and hidden flags through NewsLocal or open
 * the link in a browser. All inputs come in through the constructor, and invoke() is the
 * composable entry point.
 */
package `fun`.harshit.studynews.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `fun`.harshit.studynews.ago
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import app.ui.AvatarSize
import app.ui.SpacingMd as CardPaddingH
import app.ui.SpacingSm as CardPaddingV
import app.ui.CardShape
import app.ui.SpacingSm as ChipRowGap
import app.ui.Tag as LabelIcon
import app.ui.SpacingXs as LineGap
import app.ui.MenuEntry
import app.ui.MenuState
import app.ui.OverflowMenu
import app.ui.DsIcons.Read as ReadIcon
import app.ui.SnackHost
import app.ui.palette
import app.ui.pressable

/**
 * The `read` and `saved` flags are snapshots taken when the card is built, so a menu action that
 * changes them only shows once the caller rebuilds the card with new values.
 */
internal class StoryCardContent(
    private val selected: Boolean,
    private val menu: MenuState,
    private val actions: StoryActions,
    private val item: NewsItem,
    private val read: Boolean,
    private val snack: SnackHost,
    private val ctx: Context,
    private val showImage: Boolean,
    private val thumb: Float,
    private val words: List<String>,
    private val compact: Boolean,
    private val saved: Boolean,
    private val bump: State<Float>,
    private val others: Int) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        // The outer Box holds the OverflowMenu next to the card column, so the menu is anchored to
        // the card rather than placed in its flow.
        Box {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(CardShape)
                    .background(if (selected) palette.accent.copy(alpha = 0.14f) else Color.Transparent, CardShape)
                    .pressable(
                        onClick = { openItem(actions, item) },
                        enabled = true,
                        shape = CardShape,
                        role = Role.Button,
                        onClickLabel = "Open story",
                        pressedScale = 0.985f,
                        onLongClick = { menu.expanded.value = true },
                        onLongClickLabel = "More options"
                    )
                    .padding(horizontal = CardPaddingH, vertical = CardPaddingV),
                verticalArrangement = Arrangement.spacedBy(LineGap)
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(CardPaddingH)) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(LineGap)) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(CardPaddingV),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            SourceAvatar(item.source.ifBlank { "?" }, item.sourceLogo, AvatarSize)
                            // A blank source or an empty age string is dropped before joining.
                            // Source S with age T gives "S · T", and if both are missing the text
                            // is empty.
                            Text(listOfNotNull(item.source.ifBlank { null }, ago(item.time).ifEmpty { null }).joinToString(" \u00b7 "),
                                Modifier.weight(1f, fill = false),
                                color = palette.muted,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = palette.typography.label
                            )
                            // An alert takes precedence: a read or unread alert story shows only
                            // the danger-coloured Security tag, and the Unread tag appears only on
                            // non-alert stories.
                            if (item.alert) LabelIcon(Modifier.semantics { contentDescription = "Security incident" }, "Security", palette.danger)
                            else if (!read) LabelIcon(Modifier.semantics { contentDescription = "Unread" })
                        }
                        // Read stories are dimmed and use a lighter weight. Compact mode cuts the
                        // title from 3 lines to 2.
                        Text(text = highlighted(item.title, words),
                            color = if (read) palette.muted else palette.text,
                            fontWeight = if (read) FontWeight.Medium else FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = if (!compact) 3 else 2,
                            style = palette.typography.title
                        )
                        // The summary is skipped in compact mode, when it is blank, or when it
                        // just repeats the source name.
                        if (!compact && item.summary.isNotBlank() && item.summary != item.source) Text(
                            text = highlighted(item.summary, words),
                            color = palette.muted, overflow = TextOverflow.Ellipsis, maxLines = 2,
                            style = palette.typography.body)
                    }
                    // The square box is `thumb` dp on each side and the image is drawn at aspect
                    // 1. Because `item.image` is read with !!, `showImage` may be true only when
                    // the story has an image.
                    if (showImage) Box(Modifier.size(thumb.dp)) {
                        NewsImage(item.image!!, aspect = 1f)
                    }
                }
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(CardPaddingV),
                    verticalArrangement = Arrangement.spacedBy(ChipRowGap)
                ) {
                    // StoryCardActions is built and invoked right away, so its chips are direct
                    // children of the FlowRow and wrap onto new lines when the row is full.
                    StoryCardActions(item, saved, snack, bump, actions, others, ctx)()
                }
            }
            OverflowMenu(
                menu.expanded.value,
                { dismissMenu(menu) },
                listOf(
                    MenuEntry(if (read) "Mark unread" else "Mark read", { setReadState(item, read) }, ReadIcon),
                    MenuEntry("Hide this story", { hideStory(item, snack) }, NewsIcons.Hide),
                    MenuEntry("Open original", { openInBrowser(ctx, item) }, NewsIcons.Open)
                )
            )
        }
    }
    companion object {
        private fun unhideStory(item: NewsItem) {
            NewsLocal.setHidden(item.id, false)
        }
        private fun openInBrowser(context: Context, item: NewsItem) {
            openInBrowser(context, item.link)
        }
        private fun setReadState(item: NewsItem, read: Boolean) {
            // Stores the negation of the passed state: read=true marks the story unread, and
            // read=false marks it read.
            NewsLocal.setRead(item.id, !read)
        }
        private fun dismissMenu(menu: MenuState) {
            menu.expanded.value = false
        }
        /**
         * Hides the story at once, then shows a snackbar whose lambda calls unhideStory, reversing
         * the hide for the same id.
         */
        private fun hideStory(item: NewsItem, snack: SnackHost) {
            NewsLocal.setHidden(item.id, true)
            snack.show("Story hidden") {
                unhideStory(item)
            }
        }
        private fun openItem(actions: StoryActions, item: NewsItem) {
            actions.open(item)
        }
    }
}
