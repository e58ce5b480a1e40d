/*
 * Renders the cricket tab's detail pane. A non-null selId shows ScorecardView, and a null selId
 * shows a full-size empty-state prompt.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.DsComponents.EmptyState
import `fun`.harshit.studynews.data.CMatch

/** Shows the selected match's scorecard, or a prompt to pick a match. */
internal class CricketTabDetail(
    private val selId: Long?,
    private val sel: CMatch?,
    private val onSelect: (Long?) -> Unit
) {
    @Composable
    operator fun invoke() {
        // The back callback clears the selection by calling onSelect(null); remember keyed on
        // onSelect keeps that lambda stable until a different onSelect arrives.
        if (selId != null) ScorecardView(selId, sel, remember(onSelect) { { onSelect(null) } })
        else EmptyState(
            icon = "🏏",
            title = "Pick a match",
            modifier = Modifier.fillMaxSize(),
            description = "The scorecard opens here and updates while a match is live."
        )
    }
}
