/*
 * Checks that SyncPayload.build drops credential-like keys from a record's payload, from nested
 * maps and from the upsert row. Key and hash fields are kept, and build adds its own envelope
 * fields.
 */
package `fun`.harshit.studynews.sync

import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

class SyncPayloadTest {
    @Test fun stripsSecretLookingKeysButKeepsKeysAndHashes() {
        val rec = SyncRec("news.article.read", "n01:1", "1", 1L,
            Rec.obj("key" to "k", "articleHash" to "n01", "token" to "t", "apiKey" to "a", "meta" to mapOf("password" to "p", "ok" to 1)),
            table = "news.read_event", row = Rec.obj("dedupeHash" to "d", "authorization" to "Bearer x", "sessionId" to "s"))
        val p = SyncPayload.build(rec, "dev")
        // token and apiKey are gone. entityId, subject, op, version, deviceId and upsert are added
        // by build.
        assertEquals(setOf("key", "articleHash", "meta", "entityId", "subject", "op", "version", "deviceId", "upsert"), p.keys)
        assertEquals(setOf("ok"), p["meta"]!!.jsonObject.keys)
        // The row's authorization and sessionId are dropped, and dedupeKey and ts are added beside
        // dedupeHash.
        assertEquals(setOf("dedupeHash", "dedupeKey", "ts"), p["upsert"]!!.jsonObject["row"]!!.jsonObject.keys)
    }
}
