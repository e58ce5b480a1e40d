package `fun`.harshit.studynews.ui

import `fun`.harshit.studynews.data.NewsItem

/**
 * Callbacks for a story: opening it and sharing it.
 */
class StoryActions(
    val open: (NewsItem) -> Unit,
    val share: (NewsItem) -> Unit,
)
