package stubs

import `fun`.harshit.studynews.data.NewsParse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** The replacement server answers what the app's parsers read, from its data and its state. */
// Under Robolectric so it shares the sandbox's one StubServer (a second copy can't bind the port).
@RunWith(RobolectricTestRunner::class)
class StubServerTest {

    @Before fun up() { StubServer.start(); StubServer.reset() }

    private fun call(path: String, body: String? = null, token: Boolean = true): Pair<Int, JsonElement> {
        val c = URL(StubServer.URL + path).openConnection() as HttpURLConnection
        if (token) c.setRequestProperty("Authorization", "Bearer t-123")
        if (body != null) { c.requestMethod = "POST"; c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes().decodeToString() }
        return c.responseCode to Json.parseToJsonElement(text)
    }

    private fun page(path: String) = NewsParse.page(call(path).second)

    @Test fun pagesSearchFeedsAndSync() {
        val (code, err) = call("/actions/news?limit=5", token = false)
        assertEquals(401, code)
        assertNotNull(err.jsonObject["error"])
        assertEquals(false, StubServer.requests.last().token)

        val p1 = page("/actions/news?limit=20")
        val p2 = page("/actions/news?limit=30&cursor=${p1.nextCursor}")
        assertEquals(41, p1.total)
        assertEquals(21, p2.items.size)
        assertNull(p2.nextCursor)
        assertTrue(p1.items.last().time >= p2.items.first().time)
        assertEquals(41, (p1.items + p2.items).map { it.id }.distinct().size)

        val monsoon = page("/actions/news/search?q=Monsoon%20coast&range=day")
        assertEquals(listOf("n12"), monsoon.items.map { it.id })
        val cricket = page("/actions/news/search?q=cricket&source=Pitch%20Report&range=week&cat=Sports")
        assertEquals(listOf("n08", "n16", "n23"), cricket.items.map { it.id })
        assertEquals(listOf("n09"), cricket.items[0].related.map { it.id })

        call("/actions/news/feeds", """{"id":"pitch","enabled":false}""")
        StubServer.failing += "ledger"
        val root = call("/actions/news?limit=100").second
        val items = NewsParse.page(root).items
        assertTrue(items.none { it.source == "Pitch Report" || it.source == "Daily Ledger" })
        assertEquals(listOf("Daily Ledger"), NewsParse.list(root).failedFeeds)
        assertEquals(1, NewsParse.categories(call("/actions/news/categories").second)["Sports"])

        assertEquals(404, call("/actions/news/article?id=n02").first)
        assertTrue(NewsParse.item(call("/actions/news/article?id=n01").second)!!.hasBody)

        StubServer.updateMatch(9102, s2 = "12/0 (1.4)", state = "In Progress")
        val m = call("/actions/cricket/matches").second.jsonObject["matches"]!!.jsonArray
            .first { it.jsonObject["id"]!!.jsonPrimitive.content == "9102" }.jsonObject
        assertEquals("12/0 (1.4)", m["s2"]!!.jsonPrimitive.content)

        val (sc, ack) = call("/sync", """{"appId":"studynews","deviceId":"d1","records":[
            {"key":"studynews:d1:news.article.read:n01:1","ts":1,"appId":"studynews","kind":"news.article.read","payload":{}}]}""")
        assertEquals(200, sc)
        assertEquals("studynews:d1:news.article.read:n01:1", ack.jsonObject["accepted"]!!.jsonArray.single().jsonPrimitive.content)
        assertEquals("d1", StubServer.batches.single().deviceId)
    }
}
