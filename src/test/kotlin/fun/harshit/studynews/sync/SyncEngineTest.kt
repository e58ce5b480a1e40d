/*
 * Checks that a save and a read of the same article, queued through NewsLocal, reach the stub
 * server in one batch sent by SyncWorker. testApp(sync = true) sets up the sync store. The test
 * drains what is already queued, queues the two records, and polls SyncHub's store until the read
 * appears. It then runs the worker directly and looks for the batch in StubServer.batches.
 */
package `fun`.harshit.studynews.sync

import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.testApp
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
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
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SyncEngineTest {
    @Before fun up() { testApp(sync = true) }

    /**
     * Matches a record by its kind and by the articleHash inside its payload; a payload without
     * articleHash never matches.
     */
    private fun JsonObject.of(kind: String, id: String) =
        this["kind"]!!.jsonPrimitive.content == kind && this["payload"]!!.jsonObject["articleHash"]?.jsonPrimitive?.content == id

    @Test fun syncWorkerUploadsASaveAndAReadInOneBatch() = runBlocking<Unit> {
        SyncEngine.runOnce() // what earlier tests in this JVM queued goes first, so the two records share a batch
        assertTrue(NewsLocal.toggleSaved(NewsItem("n05", "Maps project", "https://bytepost.example/m", "Byte Post", "Tech", 7L, "s", false)))
        NewsLocal.setRead("n05", true)
        val until = System.currentTimeMillis() + 5_000 // emit queues on the engine's own thread, in order
        // Polls for up to five seconds in 20 ms steps. Records queue in order, so once the read is
        // seen, the save queued before it is there too.
        while (SyncHub.store!!.next(100).none { it.kind == "news.article.read" && it.payload["articleHash"]?.jsonPrimitive?.content == "n05" } && System.currentTimeMillis() < until) Thread.sleep(20)
        val worker = TestListenableWorkerBuilder<SyncWorker>(RuntimeEnvironment.getApplication()).build()
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        val batch = StubServer.batches.first { b -> b.records.any { it.of("news.article.saved", "n05") } }
        assertTrue(batch.records.any { it.of("news.article.read", "n05") })
        // A queue count of 0 after the worker's run shows both records were sent and removed from
        // the store.
        assertEquals(0, SyncHub.stats()!!.queued)
    }
}
