/*
 * Adapts the tab's state to MatchList by passing the loader, selection and alerts setter through
 * unchanged. The editTeams flag becomes a callback that only sets it to true; nothing here resets
 * it.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CricketTabMatchList(
    private val loader: CricketLoader,
    private val selId: Long?,
    private val onSelect: (Long?) -> Unit,
    private val editTeams: MutableState<Boolean>,
    private val setAlerts: (Boolean) -> Unit,
) {
    @Composable
    operator fun invoke() {
        MatchList(
            loader,
            selId, onSelect,
            remember(editTeams) { { editTeams.value = true } },
            setAlerts
        )
    }
}
