/*
 * Draws a chip for each entity of the current story. Tapping a chip calls onFilter with only the
 * third argument set, to the entity name.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.DsComponents.StatusChip as ArticleChip
import `fun`.harshit.studynews.data.NewsItem

@Composable
internal fun EntityChips(n: MutableState<NewsItem>, onFilter: (String?, String?, String?) -> Unit) {
    // Reading n.value here means a new story redraws the chips. An empty entity list draws none.
    n.value.entities.forEach { e ->
        val pick = remember(onFilter, e) { { onFilter(null, null, e.name) } }
        // The chip never shows as selected. Only the three named kinds get a badge string; any
        // other kind passes null.
        ArticleChip(
            text = e.name, selected = false, onClick = pick,
            badgeText = when (e.kind) {
                "person" -> "\uD83D\uDC64"
                "place" -> "\uD83D\uDCCD"
                "org" -> "\uD83C\uDFE2"
                else -> null
            },
            contentDescription = "Search ${e.name}",
        )
    }
}
