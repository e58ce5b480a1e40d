/*
 * Builds a lazy-list item renderer for matches: each index picks a match, marks it selected when
 * its id equals the selected id, and draws it as an animated card.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.ItemAnimationModifiers
import `fun`.harshit.studynews.data.CMatch

internal val MatchItemContent: (List<CMatch>, Long?, (Long) -> Unit) -> @Composable LazyItemScope.(Int) -> Unit get() = { items, selId, onSelect ->
    { index: Int ->
        val match = items[index]
        val selected = selId != null  &&  match.id == selId
        // Remembered per callback and match, so the card keeps the same lambda across
        // recompositions.
        val action = remember(onSelect, match) { match.MatchSelectAction(onSelect) }
        val animMod = ItemAnimationModifiers.animateLazyItem(this, Modifier)
        MatchCard(match, selected, action, animMod)
    }
}
