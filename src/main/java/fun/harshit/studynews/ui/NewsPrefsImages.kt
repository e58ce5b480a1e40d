package `fun`.harshit.studynews.ui

import `fun`.harshit.studynews.data.NewsPrefs

/** Live images flag from the backing [NewsPrefs], read without Compose state. */
object NewsPrefsImages {
    /**
     * A getter, so each read sees the current preference, not a value captured once.
     */
    val on get() = NewsPrefs.images
}
