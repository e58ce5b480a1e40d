package `fun`.harshit.studynews.ui

import X1.F1_2
import X1.O1_2
import X1.a2_2
import X1.l1_2
import a2.p_2
import android.content.Context
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.ReadingTime
import `fun`.harshit.studynews.plural
import u2.u_2

/**
 * Trailing row of a story card: category chips, reading time, and the save / share / sources /
 * map pills.
 */
internal class StoryCardActions(
    private val item: NewsItem,
    private val saved: Boolean,
    private val snack: O1_2,
    private val bump: N.i1_2,
    private val act: StoryActions,
    private val others: Int,
    private val ctx: Context,
) : (u.Z_2, N.m_2, Int) -> Unit {
    override fun invoke(s: u.Z_2, c: N.m_2, p: Int) {
        // When p and 0x11 equals 16 and composer.x() returns true, composer.L() runs and nothing
        // is drawn.
        if ((p and 0x11) == 16) {
            val composer = c as N.q_2
            if (composer.x()) {
                composer.L()
                return
            }
        }
        val mainCat = item.mainCat
        // The main category chip is always drawn first, coloured by categoryColor.
        l1_2.c(0, 1, categoryColor(item.mainCat), c, null, mainCat)
        val composer = c as N.q_2
        composer.R(-1611075458)
        // An importance of 80 or more adds a "Top story" chip; 79 does not.
        if (item.importance >= 80) {
            l1_2.c(48, 1, a2_2.a().q, composer, null, "Top story")
        }
        composer.p(false)
        composer.R(-1611071786)
        // Further chips come from item.categories after p_2.W0 and p_2.n1 with 1, each coloured by
        // its own categoryColor.
        for (category in p_2.n1(p_2.W0(item.categories), 1)) {
            l1_2.c(0, 1, categoryColor(category), composer, null, category)
        }
        composer.p(false)
        val readTime = ReadingTime.short_(item.words(), item.hasBody)
        val labelStyle = a2_2.a().y
        J.l1_2.b(
            readTime, null, a2_2.a().i, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            labelStyle.i, composer, 0, 0, 65530,
        )
        // The label and the content description both follow saved: "Saved" with "Remove … from
        // saved", or "Save" with "Save … for offline reading".
        val saveLabel = if (saved) "Saved" else "Save"
        val saveIcon = F1_2.c()
        composer.R(-1611062931)
        // Both checks always run. The toggle lambda is rebuilt when either returns true or the
        // slot holds N.l_2.b.
        val toggleChanged = composer.h(item) or composer.h(snack)
        var cachedToggle = composer.G()
        if (toggleChanged || cachedToggle === N.l_2.b) {
            cachedToggle = { toggleSaveItem(item, snack) }
            composer.b0(cachedToggle)
        }
        val onToggle = cachedToggle as () -> Unit
        composer.p(false)
        composer.R(-1611061603)
        val bumpChanged = composer.f(bump)
        var cachedBump = composer.G()
        if (bumpChanged || cachedBump === N.l_2.b) {
            // Keyed only on bump, so a new item or snack reuses the same scale lambda.
            cachedBump = { layer: g0.O_2 -> applyBump(bump, layer) }
            composer.b0(cachedBump)
        }
        val scale = cachedBump as (g0.O_2) -> Unit
        composer.p(false)
        // The save pill scales with the card's bump animation.
        val pillModifier = androidx.compose.ui.graphics.a_2.a(Z.q_2.Companion, scale)
        NewsKitKt.ActionPill_1YH7lEI(
            saveLabel,
            saveIcon,
            onToggle,
            pillModifier,
            saved,
            0L,
            if (saved)
                "Remove " + item.title + " from saved"
            else
                "Save " + item.title + " for offline reading",
            false,
            composer,
            0,
            160,
        )
        val shareIcon = F1_2.i()
        composer.R(-1611055056)
        val shareChanged = composer.f(act) or composer.h(item)
        var cachedShare = composer.G()
        if (shareChanged || cachedShare === N.l_2.b) {
            cachedShare = { shareItem(act, item) }
            composer.b0(cachedShare)
        }
        val onShare = cachedShare as () -> Unit
        composer.p(false)
        NewsKitKt.ActionPill_1YH7lEI(
            "Share",
            shareIcon,
            onShare,
            null,
            false,
            0L,
            "Share " + item.title,
            false,
            composer,
            6,
            184,
        )
        composer.R(-1611052447)
        // There is no sources pill when others is 0 or less. With 1 the label reads "1 source",
        // and with 3 it reads "3 sources". The description uses plural for the same count.
        if (others > 0) {
            val sourceText = "$others ${if (others == 1) "source" else "sources"}"
            val layers = NewsIcons.layers
            composer.R(-1611049460)
            val openChanged = composer.f(act) or composer.h(item)
            var cachedOpen = composer.G()
            if (openChanged || cachedOpen === N.l_2.b) {
                cachedOpen = { openItem(act, item) }
                composer.b0(cachedOpen)
            }
            val onOpen = cachedOpen as () -> Unit
            composer.p(false)
            NewsKitKt.ActionPill_1YH7lEI(
                sourceText,
                layers,
                onOpen,
                null,
                false,
                a2_2.a().r,
                "Also covered by " +
                        plural(
                            others,
                            "other source",
                            "other sources"
                        ) + ". Open the story",
                false,
                composer,
                0,
                152,
            )
        }
        composer.p(false)
        // The map pill appears only when item.hasGeo is true.
        if (item.hasGeo) {
            val place = item.place
            // Without a place the pill reads "Map"; with one, the text is u_2.V0(14, place).
            val text = if (place != null) u_2.V0(14, place) else "Map"
            val pin = NewsIcons.pin
            composer.R(-1611042512)
            // Rebuilt when ctx or item changes, so the map opens for the current story.
            val mapChanged = composer.h(ctx) or composer.h(item)
            var cachedMap = composer.G()
            if (mapChanged || cachedMap === N.l_2.b) {
                cachedMap = { openMapFor(ctx, item) }
                composer.b0(cachedMap)
            }
            val onShowMap = cachedMap as () -> Unit
            composer.p(false)
            NewsKitKt.ActionPill_1YH7lEI(
                text,
                pin,
                onShowMap,
                null,
                false,
                a2_2.a().o,
                "Show where this happened on the map",
                false,
                composer,
                1572864,
                152,
            )
        }
    }

    companion object {
        private fun openItem(act: StoryActions, item: NewsItem) {
            act.open(item)
        }

        private fun openMapFor(ctx: Context, item: NewsItem) {
            openMap(ctx, item)
        }

        private fun applyBump(bump: N.i1_2, layer: g0.O_2) {
            // storyCardBump(bump) is read separately for k and for l, so both follow the same bump
            // state.
            val scaleX = storyCardBump(bump)
            val graphics = layer as g0.n0_2
            graphics.k(scaleX)
            graphics.l(storyCardBump(bump))
        }

        private fun toggleSaveItem(item: NewsItem, snack: O1_2) {
            StoryCardToggleSave(item, snack)
        }

        private fun shareItem(act: StoryActions, item: NewsItem) {
            act.ctxShare(item)
        }
    }
}
