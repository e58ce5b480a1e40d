package `fun`.harshit.studynews

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * NewsNav — the deep-link target states: which tab to open (null = no deep link), an article id,
 * and a match id. Written by NewsLinks.handle.
 */
object NewsNav {
    /** "news" | "saved" | "today" | "cricket" | null (no deep link). */
    val tab: MutableStateFlow<String?> = MutableStateFlow(null)
    /** Article id from a deep link. */
    val article: MutableStateFlow<String?> = MutableStateFlow(null)
    /** Match id from a deep link. */
    val match: MutableStateFlow<Long?> = MutableStateFlow(null)
}
