/*
 * Lays out the team-picking dialog body in a scrolling column capped at 460dp: a switch for
 * women's and age-group sides, the option chips, a text field with an Add button for a typed team,
 * and a hint. Choices are written straight to CricketPrefs, while the current list arrives as the
 * teams argument and the typed text lives in caller-owned state.
 */
package `fun`.harshit.studynews.ui

import app.ui.ButtonVariant
import app.ui.DsComponents.ActionChip as DsButton
import app.ui.DsComponents.ChipRow
import app.ui.TextFieldContent
import app.ui.itemGap
import app.ui.DsComponents.SelectableOption as SwitchRow
import app.ui.HintText as showText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.studynews.data.CricketPrefs

/**
 * typed holds the text field's contents and is cleared only after a successful add.
 */
internal val TeamsDialogContent: @Composable ColumnScope.(List<String>, List<String>, MutableState<String>) -> Unit get() = { options: List<String>, teams: List<String>, typed: MutableState<String> ->
    Column(
        Modifier
            .heightIn(max = 460.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(itemGap),
    ) {
        // The switch shows the stored value read here.
        val wide = CricketPrefs.wide
        SwitchRow(
            title = "Include women's and age-group sides (India Women, India A, U19)",
            checked = wide,
            onCheckedChange = remember { { checked: Boolean -> CricketPrefs.putWide(checked) } },
        )

        ChipRow(content = { TeamOptionsList(options, teams) })

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(itemGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Typed team names are capped at 30 characters
            TextFieldContent(value = typed.value, onValueChange = remember { { v: String -> typed.value = v.take(30) } },
                modifier = Modifier.weight(1f), placeholder = "Another team, club or franchise", singleLine = true)
            // Keyed on teams so the click appends to the current list; input is trimmed, so "
            // Kent " adds "Kent", while blank text or a name already present does nothing and
            // keeps the field's text.
            DsButton(text = "Add", onClick = remember(teams) { { val t = typed.value.trim(); if (t.isNotEmpty()  &&  !teams.contains(t)) {
                    CricketPrefs.putTeams(teams + t); typed.value = ""
                }
            } }, variant = ButtonVariant.Tonal)
        }

        showText(text = "With All teams on you see every match, and these teams are listed first and " +
            "used for alerts. Turn All teams off to show only these.")

    }

}
