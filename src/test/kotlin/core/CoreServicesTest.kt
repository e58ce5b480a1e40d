/*
 * Robolectric tests for the core network and storage classes. They check ApiClient against the
 * stub server or a local server, and check that KvStore and IdentityStore values survive new
 * instances. Each test gets a fresh application from testApp. The fails helper runs a suspend call
 * and expects an HttpException.
 */
package core

import android.app.Application
import app.api.HttpException
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.data.NewsParse
import `fun`.harshit.studynews.localServer
import `fun`.harshit.studynews.testApp
import `fun`.harshit.studynews.url
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CoreServicesTest {
    private lateinit var app: Application
    /**
     * A getter, so it reads app only after up has set it.
     */
    private val dir get() = File(app.cacheDir, "test-api")

    @Before fun up() { app = testApp() }

    private fun fails(call: suspend () -> Unit) = assertThrows(HttpException::class.java) { runBlocking { call() } }

    @Test fun getCarriesTheInstallationToken() = runBlocking<Unit> {
        assertTrue(NewsParse.categories(NewsEnv.api.get("/actions/news/categories")).isNotEmpty())
        // The stub must have recorded exactly one request, and that request must carry a token.
        assertTrue(StubServer.requests.single().token)
    }

    @Test fun noTokenGives401WithTheServersMessage() {
        // A token provider that returns null sends no token, so the 401 message must be the
        // server's own text.
        val e = fails { ApiClient({ null }, dir).get("/actions/news?limit=1") }
        assertEquals(401 to "missing bearer token", e.code to e.message)
    }

    @Test fun serverErrorFallsBackToTheCachedBodyOnlyWhenAllowed() = runBlocking<Unit> {
        var code = 200
        // The server answers according to the current code, so setting code to 503 makes the same
        // path fail.
        val server = localServer { code to if (code == 200) """{"v":1}""" else """{"error":"down"}""" }
        try {
            val api = ApiClient({ "t" }, dir, server.url)
            api.get("/x")
            code = 503
            // With true as the second argument, a 503 returns the body cached by the first call.
            // Without it, the call throws.
            assertEquals("""{"v":1}""", api.get("/x", true).toString())
            val e = fails { api.get("/x") }
            assertEquals(503 to "Server error 503: down", e.code to e.message)
        } finally { server.stop(0) }
    }

    @Test fun postBodyReachesTheServer() = runBlocking<Unit> {
        NewsEnv.api.send("/actions/cricket/follow", "POST", Json.parseToJsonElement("""{"teams":["India"]}"""))
        assertEquals("""{"teams":["India"]}""", StubServer.follow.toString())
    }

    @Test fun storesKeepTheirValuesAcrossInstances() {
        KvStore(app, "t").put("a", "1")
        assertEquals("1", KvStore(app, "t").get("a"))
        KvStore(app, "t").put("a", null)
        assertNull(KvStore(app, "t").get("a"))
        assertTrue(IdentityStore(app).resolve())
        val token = IdentityStore(app).token()
        // Resolving again must keep the token, so a new instance reads the same value.
        assertTrue(!token.isNullOrBlank() && IdentityStore(app).resolve())
        assertEquals(token, IdentityStore(app).token())
    }
}
