package `fun`.harshit.studynews.ui

/**
 * Callbacks for a story: opening it and sharing it.
 */
class StoryActions(
    val open: (Story) -> Unit,
    val ctxShare: (Story) -> Unit,
)
