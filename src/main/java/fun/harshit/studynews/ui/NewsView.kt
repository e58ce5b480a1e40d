package `fun`.harshit.studynews.ui

import `fun`.harshit.studynews.data.NewsItem

/** Filtered stories with per-category counts, the match total before the category filter, and the known sources. */
class NewsView(
    val list: List<NewsItem>,
    val counts: Map<String, Int>,
    val total: Int,
    val sources: List<String>,
)
