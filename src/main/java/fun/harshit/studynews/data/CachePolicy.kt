package `fun`.harshit.studynews.data

/**
 * Stateless cache-freshness rules and the least-recently-used eviction plan.
 * The functions take all inputs (timestamps, "now", limits) as parameters
 * rather than reading the clock themselves, so every decision is a
 * deterministic function of its arguments.
 */
object CachePolicy {

    /** A bare body is valid for this long. */
    const val BODY_TTL_MS = 14L * 24 * 60 * 60 * 1000

    /** A listing is fresh — served with no refresh at all — for this long. */
    const val FRESH_MS = 2L * 60 * 1000

    /** A listing this old is expired. */
    const val MAX_STALE_MS = 72L * 60 * 60 * 1000

    /** One cached entry as eviction sees it — key, byte size and last-use value. */
    class Entry(val key: String, val size: Long, val lastUsed: Long)

    /** A bare body is valid for [ttlMs] past [savedAtMs]. A zero/absent
     *  timestamp, or one in the future, is never valid. */
    fun bodyValid(savedAtMs: Long, nowMs: Long, ttlMs: Long = BODY_TTL_MS): Boolean =
        savedAtMs > 0 && (nowMs - savedAtMs) in 0..ttlMs

    /**
     * The least-recently-used eviction plan: keys to delete, oldest
     * [Entry.lastUsed] first, so that after deleting them the total size is at
     * or under [maxBytes]. Empty when already under the cap. [protect] keys are
     * never evicted — even if protecting them leaves the total above
     * [maxBytes]. This function never touches disk itself.
     */
    fun evict(entries: List<Entry>, maxBytes: Long, protect: Set<String> = emptySet()): List<String> {
        // The sum includes protected entries, so their bytes count toward the cap even though they
        // are never deleted.
        var total = entries.sumOf { it.size }
        if (total <= maxBytes) return emptyList()
        val victims = mutableListOf<String>()
        // Oldest lastUsed goes first, and sortedBy is stable, so ties keep their list order. For
        // example, sizes 40, 30 and 50 against a cap of 100 total 120; evicting the oldest 40
        // leaves 80 and the loop stops.
        for (e in entries.filter { it.key !in protect }.sortedBy { it.lastUsed }) {
            // Once only protected entries remain, the loop can end with the total still above
            // maxBytes.
            if (total <= maxBytes) break
            victims += e.key
            total -= e.size
        }
        return victims
    }

    /** "Updated 5 min ago" age string from the listing timestamp. */
    fun freshness(savedAtMs: Long, nowMs: Long): String {
        if (savedAtMs <= 0) return "Not updated yet"
        // A future timestamp gives a negative age, which is clamped to 0 and reads "just now".
        // Division truncates, so 119 s reads as 1 min.
        val m = ((nowMs - savedAtMs) / 60_000).coerceAtLeast(0)
        return when {
            m < 1 -> "Updated just now"
            m < 60 -> "Updated $m min ago"
            // Hours run up to 47 h. From 2880 min on the text switches to days, and 3000 min reads
            // "2 days ago".
            m < 48 * 60 -> "Updated ${m / 60} h ago"
            else -> "Updated ${m / 1440} days ago"
        }
    }

    /** Freshness verdict for opening a listing. A saved timestamp in the
     *  future is never Fresh — it degrades to Stale. */
    enum class Verdict { FRESH, STALE, EXPIRED, MISS }

    fun listVerdict(
        savedAtMs: Long,
        nowMs: Long,
        hasData: Boolean,
        freshMs: Long = FRESH_MS,
        maxStaleMs: Long = MAX_STALE_MS,
    ): Verdict = when {
        // MISS wins over any timestamp. A negative age (a future save) fails both range checks
        // below and falls through to STALE.
        !hasData || savedAtMs <= 0 -> Verdict.MISS
        (nowMs - savedAtMs) in 0 until freshMs -> Verdict.FRESH
        (nowMs - savedAtMs) >= 0 && (nowMs - savedAtMs) >= maxStaleMs -> Verdict.EXPIRED
        else -> Verdict.STALE
    }

    /** A fetch happens when forced or the listing is not fresh. */
    fun shouldFetch(verdict: Verdict, force: Boolean): Boolean =
        force || verdict != Verdict.FRESH
}
