package `fun`.harshit.studynews.data

/** A lightweight reference to an article (id/title/source/link/time/image) that converts back
 *  to a [NewsItem]. */
class NewsRef(val id: String, val title: String, val source: String, val link: String, val time: Long, val image: String? = null) {
    /**
     * A reference carries no category, summary or alert flag, so those are blank or false.
     */
    fun toItem() = NewsItem(id = id, title = title, link = link, source = source, cat = "", time = time, summary = "", alert = false, image = image)
}
