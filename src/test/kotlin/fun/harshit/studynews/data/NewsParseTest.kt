package `fun`.harshit.studynews.data

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant

/**
 * Feeds hand-written JSON to NewsParse to see how it maps the different field spellings feeds use
 * onto NewsItem. It checks how bad values are repaired or rejected, how timestamps in several
 * shapes become epoch milliseconds, and how list envelopes and category lists are read. Each test
 * parses a literal with kotlinx.serialization's Json and compares the result field by field.
 */
class NewsParseTest {
    private fun j(s: String) = Json.parseToJsonElement(s)

    @Test fun itemReadsFieldAliases() {
        val n = NewsParse.item(j("""{
          "headline": "Rocket &amp; <b>moon</b>", "url": "https://x.com/a", "publisher": "Wire",
          "description": "<p>Short</p>", "category": "science", "published_at": "2024-01-01T10:00:00+05:30",
          "image": {"src": "http://img.com/a.jpg"}, "keyPoints": ["<b>one</b>", " "],
          "entities": {"persons": ["Ada"], "places": ["Pune"], "orgs": ["ISRO", "isro"]},
          "clusterId": "c1", "related": [{"headline": "Other", "url": "ftp://x"}],
          "sources_count": "1200", "location": {"lat": 18.5, "lng": 73.8, "name": "Pune"},
          "reading_time": 2.5, "importance": 150, "alert": true, "html": "<p>Body</p>", "byline": "Jo"
        }"""))!!
        // With no id in the JSON, the id is derived from the link and the cleaned title.
        assertEquals(NewsParse.idFor("https://x.com/a", "Rocket & moon"), n.id)
        assertEquals("Rocket & moon", n.title)
        assertEquals("https://x.com/a", n.link)
        assertEquals("Wire", n.source)
        assertEquals("Short", n.summary)
        assertEquals("science", n.cat)
        assertEquals(listOf("Science"), n.categories)
        // The +05:30 offset makes 10:00 local time equal to 04:30 UTC.
        assertEquals(Instant.parse("2024-01-01T04:30:00Z").toEpochMilli(), n.time)
        // The nested image source is found, and http is raised to https.
        assertEquals("https://img.com/a.jpg", n.image)
        // Markup is stripped from each key point, and a blank one is dropped.
        assertEquals(listOf("one"), n.keyPoints)
        // Entities keep the kind of the list they came from. The second ISRO differs only in case,
        // so it is dropped and the first spelling is kept.
        assertEquals(listOf("Ada" to "person", "Pune" to "place", "ISRO" to "org"), n.entities.map { it.name to it.kind })
        assertEquals("c1", n.clusterId)
        val ref = n.related.single()
        // The ftp link is cleared to empty, so the related id is derived from an empty link and
        // the title.
        assertEquals("" to NewsParse.idFor("", "Other"), ref.link to ref.id)
        // The count arrives as the string 1200, is read as a number and is capped at 999.
        assertEquals(999, n.sourceCount)
        assertEquals(Triple(18.5, 73.8, "Pune"), Triple(n.lat, n.lon, n.place))
        // The word count is derived from reading_time, which here is 2.5.
        assertEquals(440, n.wordCount)
        // An importance of 150 is capped at 100.
        assertEquals(100, n.importance)
        assertTrue(n.alert)
        assertEquals("<p>Body</p>", n.html)
        assertEquals("Jo", n.author)
    }

    @Test fun itemFallbacksAndRejects() {
        val long = "x".repeat(65)
        // The 65-character id is refused, the relative link is dropped and the summary is blank,
        // so each of them falls back.
        val n = NewsParse.item(j("""{"id":"$long","title":"Rains lash city. More soon","link":"/rel","summary":" ",
            "location":{"lat":0,"lon":0},"tags":"a,b;c|d"}"""))!!
        assertEquals(NewsParse.idFor("", "Rains lash city. More soon"), n.id)
        assertEquals("", n.link)
        // The blank summary is replaced by the title's first sentence.
        assertEquals("Rains lash city.", n.summary)
        // A location of 0,0 is treated as no location.
        assertNull(n.lat)
        // Tags given as a single string are split on commas, semicolons and bars.
        assertEquals(listOf("a", "b", "c", "d"), n.tags)
        // A title that is only markup and whitespace leaves nothing, so the item is rejected.
        assertNull(NewsParse.item(j("""{"title":"<p> </p>"}""")))
        assertNull(NewsParse.item(j("\"just a string\"")))
    }

    @Test fun timeShapes() {
        // A bare number in seconds is scaled to milliseconds. The string on the next line is
        // already in milliseconds and is kept as it is.
        assertEquals(1_700_000_000_000, NewsParse.time(j("1700000000")))
        assertEquals(1_700_000_000_000, NewsParse.time(j("\"1700000000000\"")))
        assertEquals(Instant.parse("2024-05-01T00:00:00Z").toEpochMilli(), NewsParse.time(j("\"2024-05-01T00:00:00Z\"")))
        // A string that cannot be parsed as a time gives 0.
        assertEquals(0L, NewsParse.time(j("\"yesterday\"")))
    }

    @Test fun pageEnvelope() {
        val root = j("""{"items":[{"id":"a","title":"A"},{"id":"a","title":"dup"},{"title":" "},{"link":"https://x"}],
            "nextCursor":"c2","total":"12.0","failedFeeds":["BBC",{"name":"Reuters"}],"errors":[{"feed":"AP"}," "]}""")
        val p = NewsParse.page(root)
        // Only the first a survives, and skipped reports two.
        assertEquals(listOf("a"), p.items.map { it.id })
        assertEquals("c2", p.nextCursor)
        assertEquals(12, p.total)
        val l = NewsParse.list(root)
        assertEquals(2, l.skipped)
        // Failed feeds are gathered from failedFeeds and errors, with names read from strings or
        // from name and feed fields. Blanks are dropped, and the result is sorted.
        assertEquals(listOf("AP", "BBC", "Reuters"), l.failedFeeds)

        // An empty items array falls back to data, and the string "null" counts as no cursor.
        val last = NewsParse.page(j("""{"items":[],"data":[{"title":"X"}],"nextCursor":"null"}"""))
        assertEquals(listOf("X"), last.items.map { it.title })
        assertNull(last.nextCursor)
        // With no total given, the total is the number of parsed items.
        assertEquals(1, last.total)
        // A bare array is accepted as the item list.
        assertEquals(1, NewsParse.page(j("""[{"title":"Y"}]""")).items.size)
    }

    @Test fun categoriesAreCanonicalised() {
        val c = NewsParse.categories(j("""{"categories":[{"name":"technology","count":"12"},
            {"name":"space  exploration"},{"name":"tech","count":3},{"name":""}]}"""))
        // technology and tech both become Tech, and the later count of 3 replaces 12. A missing
        // count becomes 0, and an empty name is dropped.
        assertEquals(listOf("Tech" to 3, "Space Exploration" to 0), c.toList())
        // A top-level array is accepted, and global maps to World.
        assertEquals(mapOf("World" to 4), NewsParse.categories(j("""[{"name":"global","count":4}]""")))
    }
}
