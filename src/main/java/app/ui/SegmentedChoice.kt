/*
 * Shows id/label options as a tab row and reports the tapped option's id through onSelect. The
 * active segment's label is semi-bold in onSurface, and the others are plain in onSurfaceVariant.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight

/** One of [options] (id to label) as segments of a [DsComponents.TabRow]; [selected] is the chosen id. */
@Composable
fun SegmentedChoice(
    options: List<Pair<String, String>>,
    selected: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // When no id matches selected, indexOfFirst gives -1, which is passed on unchanged. With
    // duplicate ids, the first match is the one selected.
    DsComponents.TabRow(
        options.size,
        options.indexOfFirst { it.first == selected },
        { onSelect(options[it].first) },
        modifier.clip(ControlShape),
    ) { index, on ->
        Text(
            options[index].second,
            color = if (on) ThemeAccess.theme.onSurface else ThemeAccess.theme.onSurfaceVariant,
            fontWeight = if (on) FontWeight.SemiBold else null,
            style = typography().labelSmallStyle,
        )
    }
}
