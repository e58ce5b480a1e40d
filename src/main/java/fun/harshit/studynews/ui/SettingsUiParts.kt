/*
 * Builds settings controls backed by NewsPrefs and CricketPrefs. Each chip or switch reads its
 * current value from the prefs object during composition and writes a new value back through a put
 * call when changed. None of them keeps local state. Team and event chips toggle an entry by
 * rebuilding the stored collection with plus or minus.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.DsComponents.ChipRow
import app.ui.DsComponents.StatusChip as DsChip
import app.ui.DsComponents.SelectableOption as SwitchRow
import app.ui.ThemeAccess
import app.ui.ThemeSpacing
import `fun`.harshit.studynews.data.Cricket
import `fun`.harshit.studynews.data.CricketPrefs
import `fun`.harshit.studynews.data.NewsClassify
import `fun`.harshit.studynews.data.NewsPrefs
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope

/** Category chips: "All" followed by every classifier category. */
internal val categoryChips: @Composable RowScope.() -> Unit = {
    (listOf("All") + NewsClassify.ORDER).forEach { c ->
        val selected = NewsPrefs.cat == c
        // Stores the chip's own text, "All" included, so the chip whose text equals NewsPrefs.cat
        // shows as selected.
        val onClick = { NewsPrefs.putCat(c) }
        DsChip(c, selected, onClick)
    }
}

/** Major teams plus any other followed teams, each listed once. */
internal val followedTeamChips: @Composable () -> Unit = {
    (Cricket.MAJOR_TEAMS + CricketPrefs.teams).distinct().forEach { team ->
        val contains = team in CricketPrefs.teams
        // Membership is checked again at click time rather than reusing the composed value. A
        // followed team is removed and any other team is added.
        val onClick = {
            CricketPrefs.putTeams(if (team in CricketPrefs.teams) CricketPrefs.teams - team else CricketPrefs.teams + team)
        }
        // Major teams come first in their declared order, followed by any extra followed teams in
        // their stored order.
        DsChip(team, contains, onClick)
    }
}

/**
 * The followed-team chips sit in a card built from followedTeamChips.
 */
internal val cricketTeamSettings: @Composable ColumnScope.() -> Unit = {
    val allTeams = CricketPrefs.allTeams
    val onCheckedChange: (Boolean) -> Unit = { CricketPrefs.putAllTeams(it) }
    SwitchRow("Show every team", allTeams, onCheckedChange, subtitle = "The Cricket tab lists all matches, not only followed teams.")
    val wide = CricketPrefs.wide
    val onWideChange: (Boolean) -> Unit = { CricketPrefs.putWide(it) }
    SwitchRow("Include women's and other formats", wide, onWideChange, subtitle = "Also follow women's, A-team and youth matches.")
    Text(
        text = "Followed teams",
        style = ThemeAccess.theme.typography.labelSmallStyle,
        modifier = Modifier.padding(top = ThemeSpacing.spacingMd),
    )
    ChipRow(modifier = Modifier.padding(vertical = ThemeSpacing.spacingMd), content = followedTeamChips)
}

/**
 * Makes one chip per EVENTS entry, split into a key kept in CricketPrefs.events and a label shown
 * on the chip.
 */
internal val alertEventChips: @Composable () -> Unit = {
    Cricket.EVENTS.forEach { (key, label) ->
        val contains = key in CricketPrefs.events
        // Uses the same click-time toggle as the team chips, but on event keys, so only keys and
        // never labels reach prefs.
        val onClick = {
            CricketPrefs.putEvents(if (key in CricketPrefs.events) CricketPrefs.events - key else CricketPrefs.events + key)
        }
        DsChip(label, contains, onClick)
    }
}
