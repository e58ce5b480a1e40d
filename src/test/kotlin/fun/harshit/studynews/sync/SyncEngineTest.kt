package `fun`.harshit.studynews.sync

import android.app.Application
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.testApp
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the real application comes with the app-start issue
class SyncEngineTest {
    @Before fun up() { testApp(sync = true) }

    private fun JsonObject.of(kind: String, id: String) =
        this["kind"]!!.jsonPrimitive.content == kind && this["payload"]!!.jsonObject["articleHash"]?.jsonPrimitive?.content == id

    @Test fun saveAndReadAreUploadedInOneBatch() = runBlocking<Unit> {
        SyncEngine.runOnce() // what earlier tests in this JVM queued (and the first backfill) goes first
        assertTrue(NewsLocal.toggleSaved(NewsItem("n05", "Maps project", "https://bytepost.example/m", "Byte Post", "Tech", 7L, "s", false)))
        NewsLocal.setRead("n05", true)
        val until = System.currentTimeMillis() + 5_000 // emit queues on the engine's own thread, in order
        while (SyncHub.store!!.next(100).none { it.kind == "news.article.read" } && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(SyncEngine.runOnce())
        val batch = StubServer.batches.first { b -> b.records.any { it.of("news.article.saved", "n05") } }
        assertTrue(batch.records.any { it.of("news.article.read", "n05") })
        assertEquals(0, SyncHub.stats()!!.queued)
    }
}
