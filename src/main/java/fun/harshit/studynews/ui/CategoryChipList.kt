/*
 * Draws one unselected status chip for each category of the current item, coloured by
 * categoryColor, and each chip calls onFilter with its category first and null for the other two
 * arguments.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.DsComponents.StatusChip as DsChip
import `fun`.harshit.studynews.data.NewsItem

@Composable
internal fun CategoryChipList(
    nState: MutableState<NewsItem>,
    onFilter: (String?, String?, String?) -> Unit,
) {
    for (category in nState.value.categories) {
        DsChip(
            category, false,
            onClick = remember(onFilter, category) { { onFilter(category, null, null) } },
            dotColor = categoryColor(category),
            contentDescription = "More in $category",
        )
    }
}
