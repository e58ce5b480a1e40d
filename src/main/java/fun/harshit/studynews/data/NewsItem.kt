/*
 * Holds one news article's fields plus derived views of them. categories falls back to mainCat,
 * which falls back to cat or "General", so an item always has at least one category. words prefers
 * the stored count and otherwise counts the plain text of the HTML body. copyWith rebuilds the
 * item with chosen enrichment fields replaced. It keeps id, title, link, source, cat, time, alert,
 * tags, sourceLogo, author and importance unchanged.
 */
package `fun`.harshit.studynews.data

class NewsItem(
    val id: String,
    val title: String,
    val link: String,
    val source: String,
    val cat: String,
    val time: Long,
    val summary: String,
    val alert: Boolean,
    val tags: List<String> = emptyList(),
    val cats: List<String> = emptyList(),
    val image: String? = null,
    val html: String? = null,
    val keyPoints: List<String> = emptyList(),
    val entities: List<NewsEntity> = emptyList(),
    val clusterId: String? = null,
    /** Same-story links. */
    val related: List<NewsRef> = emptyList(),
    val sourceCount: Int = 0,
    val lat: Double? = null,
    val lon: Double? = null,
    val place: String? = null,
    val sourceLogo: String? = null,
    val author: String? = null,
    val wordCount: Int = 0,
    val importance: Int = 0,
) {
    val categories: List<String> get() = cats.ifEmpty { listOf(mainCat) }
    /**
     * A blank cat with empty cats yields "General", so mainCat is never blank.
     */
    val mainCat: String get() = cats.firstOrNull() ?: cat.ifBlank { "General" }
    val hasBody: Boolean get() = !html.isNullOrBlank()
    val hasGeo: Boolean get() = lat != null && lon != null
    /**
     * A wordCount of zero or less means "unknown" and triggers counting from html; with no body
     * the result is 0.
     */
    fun words(): Int = wordCount.takeIf { it > 0 }
        ?: html?.takeIf { hasBody }?.let { ReadingTime.words(NewsHtml.plain(it)) } ?: 0

    fun copyWith(
        cats: List<String> = this.cats,
        image: String? = this.image,
        html: String? = this.html,
        keyPoints: List<String> = this.keyPoints,
        entities: List<NewsEntity> = this.entities,
        clusterId: String? = this.clusterId,
        related: List<NewsRef> = this.related,
        sourceCount: Int = this.sourceCount,
        lat: Double? = this.lat,
        lon: Double? = this.lon,
        place: String? = this.place,
        wordCount: Int = this.wordCount,
        summary: String = this.summary,
    ): NewsItem = NewsItem(
        id, title, link, source, cat, time, summary, alert, tags, cats, image, html, keyPoints,
        entities, clusterId, related, sourceCount, lat, lon, place, sourceLogo, author, wordCount, importance
    )
}
