package `fun`.harshit.studynews

import android.app.Application
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sun.net.httpserver.HttpServer
import `fun`.harshit.studynews.sync.NewsIngest
import org.robolectric.RuntimeEnvironment
import stubs.StubServer
import java.net.InetSocketAddress

/** The app's services for a Robolectric test, a fresh stub server and a token; [sync] also starts the sync runtime. */
fun testApp(sync: Boolean = false): Application {
    val app = RuntimeEnvironment.getApplication()
    NewsEnv.init(app)
    StubServer.start(); StubServer.reset()
    NewsEnv.resolveToken()
    if (sync) {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        NewsIngest.init(app)
    }
    return app
}

/** A local server answering every request with [answer] (code to body): the stub never answers 5xx. */
fun localServer(answer: () -> Pair<Int, String>): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val (code, body) = answer()
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

val HttpServer.url get() = "http://127.0.0.1:${address.port}"

/** Starts (once) and resets the stub before the app's activity launches: order it before the compose rule. */
class StubRule : org.junit.rules.ExternalResource() {
    override fun before() { StubServer.start(); StubServer.reset() }
}
