/*
 * Renders a settings card whose switch turns sending on or off through SyncEngine and whose button
 * asks SyncEngine to resend everything. The switch state is read once from SyncEngine.getEnabled
 * when first composed, then kept locally and written back on each toggle. The status line is
 * polled from SyncEngine.statusLine on a timer and is also refreshed right after a resend.
 */
package `fun`.harshit.studynews.sync

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.ui.ButtonVariant
import app.ui.DsComponents.ActionChip as DsButton
import app.ui.SettingsCard
import app.ui.DsComponents.SelectableOption as SwitchRow
import app.ui.ThemeSpacing
import kotlinx.coroutines.delay

/** Settings block: an on/off switch with a live status line and a button to resend all data. */
@Composable
fun SyncSettingsSection() {
    val context = LocalContext.current
    var on by remember { mutableStateOf(SyncEngine.getEnabled()) }
    var summary by remember { mutableStateOf(SyncEngine.statusLine()) }
    // Refresh the status line every 3 seconds.
    LaunchedEffect(on) {
        // Because the effect is keyed on the switch value, each toggle restarts this loop and
        // refreshes the line at once; the loop ends when the section leaves composition, since
        // delay is cancelled then.
        while (true) {
            summary = SyncEngine.statusLine()
            delay(3_000)
        }
    }
    SettingsCard(
        title = "All data to my server",
        description = "Everything this app records is also saved to your own server. No passwords, tokens or keys are ever sent.",
    ) {
        SwitchRow(
            title = "Send data to my server",
            checked = on,
            onCheckedChange = {
                on = it
                SyncEngine.setEnabled(it)
            },
            subtitle = summary,
        )
        DsButton(
            text = "Resend all data",
            onClick = {
                SyncEngine.resendAll()
                summary = SyncEngine.statusLine()
                Toast.makeText(context, "Sending everything again in the background", Toast.LENGTH_SHORT).show()
            },
            variant = ButtonVariant.Ghost,
            enabled = on,
            modifier = Modifier.padding(top = ThemeSpacing.spacingMd),
        )
    }
}
