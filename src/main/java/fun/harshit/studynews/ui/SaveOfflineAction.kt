/*
 * Shows a bookmark button that toggles the current item's saved state through NewsLocal and
 * reports the outcome in a snackbar. The saved flag only picks the tint and the content
 * description.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.DsIconButton as ActionButton
import app.ui.DsIcons.Bookmark as SaveIcon
import app.ui.SnackState
import app.ui.ThemeAccess
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal

@Composable
internal fun SaveOfflineAction(
    nState: MutableState<NewsItem>,
    saved: Boolean,
    snack: SnackState,
) {
    ActionButton(
        onClick = remember(nState, snack) { {
            snack.show(
                if (NewsLocal.toggleSaved(nState.value)) "Saved for later. It will open offline." else
                    "Removed from saved"
            )
        } },
        contentDescription = if (saved) "Remove from saved" else "Save for offline reading",
        tint = if (saved) ThemeAccess.colors.accent else ThemeAccess.colors.text,
        icon = SaveIcon,
    )
}
