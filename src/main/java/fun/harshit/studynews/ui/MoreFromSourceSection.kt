/*
 * Lists the fromSource items as story lines that each call onOpen with their own item, then adds a
 * ghost button that calls onFilter with the current item's source in the second argument.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.ButtonVariant as ButtonIcon
import app.ui.DsComponents.ActionChip as DsButton
import app.ui.ThemeAccess
import app.ui.ThemeSpacing.spacingLg
import `fun`.harshit.studynews.data.NewsItem

/** More from Source */
@Composable
internal fun MoreFromSourceSection(
    nState: MutableState<NewsItem>,
    onOpen: (NewsItem) -> Unit,
    onFilter: (String?, String?, String?) -> Unit,
    fromSource: List<NewsItem>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(spacingLg())) {
        Text("More from ${nState.value.source}", style = ThemeAccess.colors.type.section)
        fromSource.forEach { item -> StoryLine(item, onClick = remember(onOpen, item) { { onOpen(item) } }) }
        DsButton("All from ${nState.value.source}", variant = ButtonIcon.Ghost,
            onClick = remember(onFilter, nState) { { onFilter(null, nState.value.source, null) } })
    }
}
