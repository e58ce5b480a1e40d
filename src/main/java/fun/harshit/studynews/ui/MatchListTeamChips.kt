/*
 * Renders a toggle chip for all teams, then one chip per followed team, then a chip that calls
 * editTeams. Tapping the toggle saves the negated allTeams value.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.DsComponents.StatusChip as DsChip
import `fun`.harshit.studynews.data.CricketPrefs

/** The All teams / followed teams / Add teams chip row. */
internal class MatchListTeamChips(
    private val allTeams: Boolean,
    private val teams: List<String>,
    private val editTeams: () -> Unit
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        DsChip("All teams", allTeams, remember(allTeams) { { CricketPrefs.putAllTeams(!allTeams) } })
        if (!allTeams) {
            // Team chips appear only while all teams is off and always show as selected. A tap
            // saves the list minus that name, so with teams [A, B] tapping A stores [B].
            teams.forEach { t ->
                DsChip(
                    t,
                    true,
                    remember(teams, t) { { CricketPrefs.putTeams(teams - t) } },
                    contentDescription = "$t, tap to stop following"
                )
            }
        }
        DsChip("Add teams", selected = false, onClick = editTeams)
    }
}
