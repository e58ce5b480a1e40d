package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.testApp
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Checks that NewsLocal writes saved, read and hidden state into the NewsEnv key-value store,
 * where a restart would read it back. Saved stories are stored as a JSON array of objects under
 * saved_v1. Read and hidden ids are stored as comma-joined text under read_v1 and hidden_v1.
 */
@RunWith(RobolectricTestRunner::class)
class NewsLocalTest {
    @Before fun up() { testApp() }

    /** What a restart reads back: the values NewsLocal keeps in the app's key-value store. */
    @Test fun savedReadAndHiddenArePersisted() {
        val n = NewsItem("n06", "Patch released", "https://bytepost.example/p", "Byte Post", "Security", 5L, "s", false)
        // Returns true here because the story becomes saved.
        assertTrue(NewsLocal.toggleSaved(n))
        NewsLocal.setRead("n06", true)
        NewsLocal.setHidden("n06", true)
        // The stored entry is the story itself, so the title survives without a fetch.
        val saved = Json.parseToJsonElement(NewsEnv.kvGet("saved_v1")!!).jsonArray.first().jsonObject
        assertEquals("n06" to "Patch released", saved["id"]!!.jsonPrimitive.content to saved["title"]!!.jsonPrimitive.content)
        assertTrue("n06" in NewsEnv.kvGet("read_v1")!!.split(','))
        assertTrue("n06" in NewsEnv.kvGet("hidden_v1")!!.split(','))
    }
}
