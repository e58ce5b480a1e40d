/*
 * Draws the category chip row and saves each tap as the category choice through NewsPrefs. Every
 * chip except the zero-count one also resets the shared shown counter to 30.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import app.ui.DsComponents.StatusChip as DsChip
import `fun`.harshit.studynews.data.NewsClassify
import `fun`.harshit.studynews.data.NewsPrefs

@Composable
fun CategoryChipsSection(
    useServer: Boolean,
    total: Int,
    cat: String,
    shown: MutableIntState,
    counts: Map<String, Int>,
) {
    // Server mode has no local total, so the chip shows just "All".
    val allLabel = if (useServer) "All" else "All · $total"
    DsChip(
        text = allLabel,
        selected = cat == "All",
        onClick = { resetCategory(shown) },
    )
    // Chip selection ignores case, but the zero-count check below looks up counts by the exact
    // key.
    NewsClassify.chipOrder(counts).forEach { s ->
        val n = counts[s] ?: 0
        DsChip(
            text = "$s · $n",
            selected = cat.equals(s, ignoreCase = true),
            onClick = { selectCategory(s, shown) },
            dotColor = categoryColor(s),
        )
    }
    // The selected category stays visible as a chip even when it has no stories.
    if (cat != "All" && (counts[cat] ?: 0) == 0) {
        DsChip(
            text = "$cat · 0",
            selected = true,
            onClick = { resetCategoryPref() },
        )
    }
}

/**
 * Writes only the preference and, unlike resetCategory, leaves the shown count unchanged.
 */
internal fun resetCategoryPref() {
    NewsPrefs.putCat("All")
}

internal fun selectCategory(s: String, shown: MutableIntState) {
    NewsPrefs.putCat(s)
    // Going back to 30 rows means a newly chosen category starts from its first page.
    shown.intValue = 30
}

internal fun resetCategory(shown: MutableIntState) {
    NewsPrefs.putCat("All")
    shown.intValue = 30
}
