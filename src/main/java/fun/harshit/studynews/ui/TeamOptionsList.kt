/*
 * Draws a toggle chip for each team option, selected when it is in teams; tapping adds or removes
 * it and saves the new list.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.DsComponents.StatusChip as DsChip
import `fun`.harshit.studynews.data.CricketPrefs

internal val TeamOptionsList: @Composable (List<String>, List<String>) -> Unit get() = { options: List<String>, teams: List<String> ->
    for (o in options) {
        val on = teams.contains(o)
        // Keyed on teams so the toggle builds on the current list.
        val toggleTeam = remember(teams, o) { { CricketPrefs.putTeams(if (teams.contains(o)) teams - o else teams + o) } }
        DsChip(text = o, selected = on, onClick = toggleTeam)
    }

}
