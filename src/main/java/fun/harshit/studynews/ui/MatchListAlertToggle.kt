/*
 * Draws two header icon buttons in a row. The alerts button takes its label, tint and filled look
 * from CricketPrefs.alerts and never writes the preference itself, leaving that to setAlerts. The
 * refresh button only calls CricketBus.poke().
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import app.ui.DsIconButton as ActionButton
import app.ui.DsIcons
import app.ui.ThemeAccess
import `fun`.harshit.studynews.data.CricketBus
import `fun`.harshit.studynews.data.CricketPrefs

/** Header actions: the match-alerts toggle and the refresh button. */
internal class MatchListAlertToggle(
    private val setAlerts: (Boolean) -> Unit
) {
    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            val alertsOn = CricketPrefs.alerts
            // The click lambda rereads CricketPrefs.alerts at tap time rather than using alertsOn
            // captured during composition, so it negates the latest value: a stored true sends
            // setAlerts(false).
            ActionButton(
                { setAlerts(!CricketPrefs.alerts) },
                if (alertsOn) "Match alerts are on, tap to turn off" else "Turn match alerts on",
                tint = if (alertsOn) ThemeAccess.colors().accent else ThemeAccess.colors().muted,
                filled = alertsOn,
                icon = DsIcons.bell
            )
            ActionButton(
                { CricketBus.poke() }, "Refresh scores",
                tint = ThemeAccess.colors().muted,
                icon = DsIcons.refresh
            )
        }
    }
}
