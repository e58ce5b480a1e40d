package `fun`.harshit.studynews

import android.content.Intent

/**
 * NewsLinks — resolves `studynews://` deep links: reads the host and path segments to set the
 * NewsNav target states (home, today, news, saved, article/{id}, cricket[/match/{id}]). Shared by
 * cold start and onNewIntent; returns whether it handled the intent.
 */
object NewsLinks {
    /** Apply [intent]'s route; returns true when a route was handled. */
    fun handle(intent: Intent?): Boolean {
        val u = intent?.data ?: return false
        if (u.scheme != "studynews") return false
        val segs = u.pathSegments
        when (u.host) {
            "article" -> {
                // An article link with no id is rejected and leaves all state unchanged.
                val id = segs.firstOrNull() ?: return false
                NewsNav.tab.value = "news"
                NewsNav.article.value = id
            }

            "news" -> NewsNav.tab.value = "news"

            "cricket" -> {
                NewsNav.tab.value = "cricket"
                // The tab switches even when the match id is missing or not a number, and match
                // then keeps its earlier value.
                if (segs.getOrNull(0) == "match") segs.getOrNull(1)?.toLongOrNull()?.let { NewsNav.match.value = it }
            }

            "saved" -> NewsNav.tab.value = "saved"

            "home", "today" -> NewsNav.tab.value = "today"

            else -> return false
        }
        return true
    }
}
