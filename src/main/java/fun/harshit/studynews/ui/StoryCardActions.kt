/*
 * Builds the trailing row of a story card from one NewsItem: category chips, reading time, then
 * the action pills. invoke reads the item's fields and remembers a click lambda for each pill;
 * each lambda calls a companion helper that forwards to StoryActions, openMap or
 * StoryCardToggleSave, which toggles the item in NewsLocal and reports the result through the
 * SnackHost. The bump state is read only inside the save pill's graphics layer, so that pill's
 * scale follows it. The save and share pills always appear; the sources and map pills depend on
 * the item.
 */
package `fun`.harshit.studynews.ui

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import app.ui.DsIcons
import app.ui.SnackHost
import app.ui.Tag
import app.ui.ThemeAccess
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.data.ReadingTime
import `fun`.harshit.studynews.plural

/**
 * Trailing row of a story card: category chips, reading time, and the save / share / sources /
 * map pills.
 */
internal class StoryCardActions(
    private val item: NewsItem,
    private val saved: Boolean,
    private val snack: SnackHost,
    private val bump: State<Float>,
    private val act: StoryActions,
    private val others: Int,
    private val ctx: Context,
) {
    /**
     * Items are emitted in a fixed order: main chip, top-story chip, extra chips, reading time,
     * save, share, sources, map.
     */
    @Composable
    operator fun invoke() {
        val mainCat = item.mainCat
        Tag(text = mainCat, color = categoryColor(item.mainCat))
        // The threshold is inclusive, so importance 80 gets the "Top story" chip and 79 does not.
        if (item.importance >= 80) {
            Tag(text = "Top story", color = ThemeAccess.current().warning)
        }
        // Further chips come from item.categories, without repeats and after the main one, each
        // coloured by its own categoryColor.
        for (category in item.categories.distinct().drop(1)) {
            Tag(text = category, color = categoryColor(category))
        }
        // The estimate comes from the item's word count, together with whether it has a body.
        val readTime = ReadingTime.short(item.words(), item.hasBody)
        Text(readTime, color = ThemeAccess.current().muted, style = ThemeAccess.current().type.label)
        val saveLabel = if (saved) "Saved" else "Save"
        val saveIcon = DsIcons.Bookmark
        // The toggle lambda is rebuilt when item or snack changes.
        val onToggle = remember(item, snack) { { toggleSaveItem(item, snack) } }
        // Keyed on the bump State object, not its value, so the block is not rebuilt as the value
        // changes; the value is read each time the layer is applied.
        val scale = remember(bump) { { layer: GraphicsLayerScope -> applyBump(bump, layer) } }
        // The save pill scales with the card's bump animation.
        val pillModifier = Modifier.graphicsLayer(scale)
        ActionPill(
            saveLabel,
            saveIcon,
            onToggle,
            pillModifier,
            saved,
            ThemeAccess.current().primary,
            if (saved)
                "Remove " + item.title + " from saved"
            else
                "Save " + item.title + " for offline reading",
        )
        val shareIcon = DsIcons.Share
        // Both share and sources lambdas are keyed on act and item, so a new StoryActions instance
        // rebuilds them.
        val onShare = remember(act, item) { { shareItem(act, item) } }
        ActionPill(
            "Share",
            shareIcon,
            onShare,
            Modifier,
            false,
            ThemeAccess.current().primary,
            "Share " + item.title,
        )
        if (others > 0) {
            // For example, others = 1 gives "1 source" and others = 3 gives "3 sources"; zero
            // shows no pill.
            val sourceText = "$others ${if (others == 1) "source" else "sources"}"
            val layers = NewsIcons.Layers
            val onOpen = remember(act, item) { { openItem(act, item) } }
            ActionPill(
                sourceText,
                layers,
                onOpen,
                Modifier,
                false,
                ThemeAccess.current().info,
                "Also covered by " +
                        plural(
                            others,
                            "other source",
                            "other sources"
                        ) + ". Open the story",
            )
        }
        if (item.hasGeo) {
            val place = item.place
            // Without a place the pill reads "Map"; with one, its first 14 characters.
            val text = if (place != null) place.take(14) else "Map"
            val pin = NewsIcons.Pin
            // Keyed on ctx as well as item, because the map is opened through that Context.
            val onShowMap = remember(ctx, item) { { openMapFor(ctx, item) } }
            ActionPill(
                text,
                pin,
                onShowMap,
                Modifier,
                false,
                ThemeAccess.current().success,
                "Show where this happened on the map",
            )
        }
    }

    /**
     * Each helper makes exactly one call, keeping the remembered lambdas above to a single
     * delegating call.
     */
    companion object {
        private fun openItem(act: StoryActions, item: NewsItem) {
            act.open(item)
        }

        private fun openMapFor(ctx: Context, item: NewsItem) {
            openMap(ctx, item)
        }

        private fun applyBump(bump: State<Float>, layer: GraphicsLayerScope) {
            // bump is read separately for scaleX and for scaleY, so both follow the same bump
            // state.
            layer.scaleX = bump.value
            layer.scaleY = bump.value
        }

        private fun toggleSaveItem(item: NewsItem, snack: SnackHost) {
            StoryCardToggleSave(item, snack)
        }

        private fun shareItem(act: StoryActions, item: NewsItem) {
            act.share(item)
        }
    }
}

/** Saves or unsaves [item] and says which it did. */
internal fun StoryCardToggleSave(item: NewsItem, snack: SnackHost) {
    // A true result from toggleSaved picks the "Saved for later" message, false the "Removed" one.
    snack.show(if (NewsLocal.toggleSaved(item)) "Saved for later. It will open offline." else "Removed from saved")
}
