/*
 * Lays out a spaced column with a heading naming the current story's main category, then one
 * StoryLine per topic story that passes it to onOpen when tapped, then a ghost button that passes
 * that category and two nulls to onFilter.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.ButtonVariant
import app.ui.DsComponents.ActionChip as DsButton
import app.ui.ThemeAccess
import app.ui.ThemeSpacing
import `fun`.harshit.studynews.data.NewsItem

/** Other stories from the same topic, followed by a "see all" link to the topic filter. */
@Composable
internal fun TopicSection(
    topic: List<NewsItem>,
    news: MutableState<NewsItem>,
    onOpen: (NewsItem) -> Unit,
    onFilter: (String, String?, String?) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(ThemeSpacing.itemGap())) {
        Text("More in ${news.value.mainCat}", style = ThemeAccess.tokens().typography.sectionTitle)
        // An empty topic list still shows the heading and the button.
        for (n in topic) StoryLine(n) { onOpen(n) }
        // The category is read from news at click time, so it follows the current story.
        DsButton(text = "See all in ${news.value.mainCat}", onClick = { onFilter(news.value.mainCat, null, null) },
            variant = ButtonVariant.Ghost)
    }
}
