/*
 * Shows each recent search as a chip that runs it again through onInput and records it again with
 * NewsPrefs. A final chip clears the list.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import app.ui.DsComponents.StatusChip as DsChip
import `fun`.harshit.studynews.data.NewsPrefs

@Composable
fun RecentSearchesSection(
    recents: List<String>,
    onInput: (String) -> Unit,
) {
    recents.forEach { s ->
        DsChip(
            text = s,
            selected = false,
            onClick = { onRecentSearch(onInput, s) },
            badgeText = "\ud83d\udd58",
            contentDescription = "Search again: $s",
        )
    }
    DsChip(
        text = "Clear",
        selected = false,
        onClick = { clearRecents() },
        contentDescription = "Clear recent searches",
    )
}

internal fun onRecentSearch(onInput: (String) -> Unit, s: String) {
    // The query goes to the caller first and is then pushed back into the stored recents.
    onInput(s)
    NewsPrefs.pushRecent(s)
}

internal fun clearRecents() {
    NewsPrefs.clearRecents()
}
