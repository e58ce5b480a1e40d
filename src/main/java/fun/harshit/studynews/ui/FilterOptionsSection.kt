/*
 * Lays out the unread toggle and the date and source dropdowns. Date and source changes go to the
 * caller's callbacks, while the unread chip writes straight to NewsPrefs.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.DsComponents.StatusChip as DsChip
import app.ui.DsDropdown
import `fun`.harshit.studynews.data.DateRange
import `fun`.harshit.studynews.data.NewsPrefs

@Composable
fun FilterOptionsSection(
    unreadOnly: Boolean,
    date: DateRange,
    onDate: (DateRange) -> Unit,
    source: String?,
    onSource: (String?) -> Unit,
    view: State<NewsView?>,
) {
    DsChip(
        text = "Unread",
        selected = unreadOnly,
        onClick = { toggleUnreadOnly(unreadOnly) },
    )
    DsDropdown(
        label = "Date",
        value = date,
        options = DateRange.entries,
        onSelect = onDate,
        icon = null,
        displayLabel = { dateLabel(it) },
    )
    // A leading null option stands for every source and is shown as "All sources". With no view
    // loaded, it is the only choice.
    val sources = listOf<String?>(null) + (view.value?.sources ?: emptyList())
    DsDropdown(
        label = "Source",
        value = source,
        options = sources,
        onSelect = onSource,
        icon = null,
        displayLabel = { displaySource(it) },
    )
}

internal fun toggleUnreadOnly(unread: Boolean) {
    // Stores the negation of the current flag, so each tap flips it.
    NewsPrefs.putHideRead(!unread)
}

internal fun dateLabel(range: DateRange): String {
    return range.label
}

internal fun displaySource(s: String?): String {
    return s ?: "All sources"
}
