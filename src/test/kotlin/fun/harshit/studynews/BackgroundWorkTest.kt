/*
 * Robolectric tests for background work. App start must create both alert channels and queue two
 * unique jobs. The prefetch worker must save article bodies. The cricket worker must post a wicket
 * alert after a score changes on the stub server.
 */
package `fun`.harshit.studynews

import android.app.Notification
import android.app.NotificationManager
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import `fun`.harshit.studynews.data.Articles
import `fun`.harshit.studynews.data.CricketAlerts
import `fun`.harshit.studynews.data.CricketPrefs
import `fun`.harshit.studynews.data.CricketWorker
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.PrefetchWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Both workers must return exactly this success result.
     */
    private val success = ListenableWorker.Result.success()

    @Test fun appStartCreatesChannelsAndSchedulesWork() {
        assertTrue(app is KeelNewsApp)
        val nm = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(nm.getNotificationChannel(CricketAlerts.CH_PLAY))
        assertNotNull(nm.getNotificationChannel(CricketAlerts.CH_RESULT))
        val wm = WorkManager.getInstance(app)
        // The work name serves as the assertion message, so a failure names the missing job.
        for (work in listOf("news-prefetch", "cricket-alerts")) assertTrue(work, wm.getWorkInfosForUniqueWork(work).get().isNotEmpty())
    }

    @Test fun prefetchStoresTheTopStoriesArticles() = runBlocking<Unit> {
        // Clearing saved articles first means any body found afterwards was saved by this run.
        testApp(); Articles.clear()
        assertEquals(success, TestListenableWorkerBuilder<PrefetchWorker>(app).build().doWork())
        val top = News.cached().take(20)
        assertTrue(StubServer.requests.any { it.path.startsWith("/actions/news?limit") })
        // At least one of the first 20 cached stories must now have a body on disk.
        assertTrue(top.count { Articles.fromDisk(it).hasBody } > 0)
    }

    @Test fun cricketWorkerPostsAWicketBetweenTwoPolls() = runBlocking<Unit> {
        // Turns alerts on and clears the saved snapshot, so the first poll starts with no
        // baseline.
        testApp(); CricketPrefs.putAlerts(true); NewsEnv.kvPut("cr_snapshot", null)
        val poll = { runBlocking { TestListenableWorkerBuilder<CricketWorker>(app).build().doWork() } }
        assertEquals(success, poll()) // the first poll only sets the baseline
        // Changes the second score of match 9101 between polls; the test expects this change to be
        // reported as a wicket.
        StubServer.updateMatch(9101, s2 = "141/4 (25.3)")
        assertEquals(success, poll())
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        val n = posted.single { it.extras.getString(Notification.EXTRA_TITLE) == "Wicket: India v Australia" }
        assertEquals(CricketAlerts.CH_PLAY, n.channelId)
        // The alert's tap intent must carry a link to match 9101.
        assertEquals("studynews://cricket/match/9101", shadowOf(n.contentIntent).savedIntent.dataString)
    }
}
