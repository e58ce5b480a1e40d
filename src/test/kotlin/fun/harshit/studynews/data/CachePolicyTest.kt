package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.data.CachePolicy.Verdict.EXPIRED
import `fun`.harshit.studynews.data.CachePolicy.Verdict.FRESH
import `fun`.harshit.studynews.data.CachePolicy.Verdict.MISS
import `fun`.harshit.studynews.data.CachePolicy.Verdict.STALE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Pins CachePolicy's pure rules to a fixed now. It checks list-cache verdicts by age, whether a
 * stored article body is still valid, and which cache entries get evicted. The boundary cases sit
 * exactly at FRESH_MS, MAX_STALE_MS and BODY_TTL_MS, showing which side of each limit counts as
 * inside.
 */
class CachePolicyTest {
    private val now = 10_000_000_000L

    @Test fun listVerdicts() {
        fun v(age: Long, has: Boolean = true) = CachePolicy.listVerdict(now - age, now, has)
        assertEquals(MISS, v(1_000, has = false))
        // A stored time of zero counts as never fetched, even though the data flag says something
        // is cached.
        assertEquals(MISS, CachePolicy.listVerdict(0, now, true))
        assertEquals(FRESH, v(CachePolicy.FRESH_MS - 1))
        assertEquals(STALE, v(CachePolicy.FRESH_MS))
        assertEquals(STALE, v(CachePolicy.MAX_STALE_MS - 1))
        assertEquals(EXPIRED, v(CachePolicy.MAX_STALE_MS))
        // A timestamp one minute in the future is treated as stale rather than fresh.
        assertEquals(STALE, v(-60_000))
        assertFalse(CachePolicy.shouldFetch(FRESH, false))
        // A fresh list is fetched only when the second flag is true. A stale list is fetched
        // regardless of that flag.
        assertTrue(CachePolicy.shouldFetch(FRESH, true))
        assertTrue(CachePolicy.shouldFetch(STALE, false))
    }

    @Test fun bodyValidity() {
        val ttl = CachePolicy.BODY_TTL_MS
        assertTrue(CachePolicy.bodyValid(now - ttl, now))
        assertFalse(CachePolicy.bodyValid(now - ttl - 1, now))
        // A body stamped in the future is invalid, and so is one with a time of zero.
        assertFalse(CachePolicy.bodyValid(now + 1, now))
        assertFalse(CachePolicy.bodyValid(0, now))
    }

    @Test fun evictionOldestFirstSparesSavedStories() {
        val e = listOf(CachePolicy.Entry("a", 40, 1), CachePolicy.Entry("b", 30, 3), CachePolicy.Entry("c", 50, 2))
        assertEquals(emptyList<String>(), CachePolicy.evict(e, 120))
        // The sizes total 120. Dropping a, which has the lowest third value, brings the total to
        // 80, which is within 100. A limit of 120 drops nothing.
        assertEquals(listOf("a"), CachePolicy.evict(e, 100))
        // With a protected, c and then b are dropped in order of their third value. a stays even
        // though its 40 still exceeds the limit of 10.
        assertEquals(listOf("c", "b"), CachePolicy.evict(e, 10, protect = setOf("a")))
    }
}
