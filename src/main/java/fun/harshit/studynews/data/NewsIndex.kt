/*
 * Groups up to MAX news items into stories using a union-find over their list positions, then
 * answers related-article queries from those groups. Construction first joins items that share a
 * cluster id. It then compares title word sets for every pair where at least one item has no
 * cluster id. Finally it maps each id to its root and sorts each group newest first. others merges
 * a group's peers with the item's related references, and otherSources and sameTopic build on
 * others.
 */
package `fun`.harshit.studynews.data

import kotlin.math.abs

class NewsIndex(items: List<NewsItem>) {
    companion object {
        const val MAX = 800
        private val STOP = setOf(
            "the","and","for","with","from","that","this","has","have","are","was","were",
            "will","its","his","her","their","after","over","into","about","says","said",
            "new","how","why","what","who","not","but","you","your","all","can","may",
            "than","more","out","amid","year","live","updates"
        )
        fun titleWords(n: NewsItem): Set<String> {
            val t = n.title.let { raw ->
                val i = raw.indexOf(" - ")
                // Strips a trailing " - Source" suffix only when the dash comes after index 10 and
                // the tail is at most 32 chars: "Rates rise again today - Daily Post" gives i=22
                // and a tail of 13, so the title becomes "Rates rise again today".
                if (i > 10 && raw.length - i <= 32) raw.substring(0, i) else raw
            }
            return Regex("[\\p{L}\\p{N}]+").findAll(NewsSearch.fold(t))
                .map { it.value }.filter { it.length >= 3 && it !in STOP }.toSet()
        }
        /**
         * Jaccard test on title words. With 4 and 5 words sharing 3, the union is 4+5-3=6 and
         * 3/6=0.5, so the pair counts as similar.
         */
        fun similar(a: Set<String>, b: Set<String>, ta: Long, tb: Long): Boolean {
            if (a.size < 3 || b.size < 3) return false
            // The three-day window, in milliseconds, applies only when both timestamps are
            // positive; a zero time never blocks a match.
            if (ta > 0 && tb > 0 && abs(ta - tb) > 3 * 86_400_000L) return false
            val inter = a.count { it in b }
            if (inter < 3) return false
            val union = a.size + b.size - inter
            return inter.toDouble() / union >= 0.5
        }
    }

    private val list = items.take(MAX)
    private val byId = HashMap<String, NewsItem>().apply { for (n in list) put(n.id, n) }
    private val groups: HashMap<Int, MutableList<NewsItem>>
    private val rootOf: HashMap<String, Int>
    /**
     * Each position starts as its own root; parent links always point to lower or equal roots set
     * by union.
     */
    private val parent = IntArray(list.size) { it }

    private fun find(x0: Int): Int {
        var x = x0
        // Path halving: each step relinks a node to its grandparent, flattening chains for later
        // lookups.
        while (parent[x] != x) { parent[x] = parent[parent[x]]; x = parent[x] }
        return x
    }
    private fun union(a: Int, b: Int) { val ra = find(a); val rb = find(b); if (ra != rb) parent[rb] = ra }

    init {
        val tw = list.map { titleWords(it) }
        val clusterFirst = HashMap<String, Int>()
        list.forEachIndexed { i, n ->
            n.clusterId?.let { c ->
                val j = clusterFirst[c]
                // The first position seen for a cluster id is the anchor every later item with
                // that id joins.
                if (j == null) clusterFirst[c] = i else union(j, i)
            }
        }
        // Items that both carry a cluster id are grouped by that id alone.
        for (i in list.indices) {
            for (j in i + 1 until list.size) {
                // Pairs already in one set are skipped; the loop is quadratic but bounded by MAX,
                // about 320,000 pairs.
                if (find(i) == find(j)) continue
                val shareCluster = list[i].clusterId != null && list[j].clusterId != null
                if (shareCluster) continue
                if (similar(tw[i], tw[j], list[i].time, list[j].time)) union(i, j)
            }
        }

        val g = HashMap<Int, MutableList<NewsItem>>()
        val r = HashMap<String, Int>()
        list.forEachIndexed { i, n -> val root = find(i); r[n.id] = root; g.getOrPut(root) { mutableListOf() }.add(n) }
        for (l in g.values) if (l.size > 1) l.sortByDescending { it.time }
        groups = g; rootOf = r
    }

    /** Other articles covering the same story (duplicate/perspective grouping). */
    fun others(item: NewsItem): List<NewsItem> {
        // Roots are never negative, so an id outside the index looks up -1 and gets no peers.
        val peers = groups[rootOf[item.id] ?: -1].orEmpty().filter { it.id != item.id }
        val excluded = mutableSetOf(item.id).apply { addAll(peers.map { it.id }) }
        val fromRefs = item.related.filter { it.id !in excluded }
            .map { byId[it.id] ?: it.toItem() }
        return (peers + fromRefs).distinctBy { it.id }.sortedByDescending { it.time }
    }

    /** Distinct other sources for this story. */
    fun otherSources(item: NewsItem): Int {
        val other = others(item).map { it.source.lowercase() }
            .filter { it.isNotBlank() && it != item.source.lowercase() }
            .toSet().size
        // Takes the larger of the distinct other source names found and the item's own sourceCount
        // minus itself.
        return maxOf(other, (item.sourceCount - 1).coerceAtLeast(0))
    }

    /** Newest elsewhere on the same site, excluding this article. */
    fun moreFromSource(item: NewsItem, limit: Int = 5): List<NewsItem> =
        if (item.source.isBlank()) emptyList()
        else list
            .filter { it.source.equals(item.source, ignoreCase = true) && it.id != item.id }
            .sortedByDescending { it.time }
            .take(limit)

    /** Same topic, any source. */
    fun sameTopic(item: NewsItem, limit: Int = 6): List<NewsItem> {
        // Articles already returned by others are excluded so the two lists do not overlap.
        val excluded = mutableSetOf(item.id).apply { addAll(others(item).map { it.id }) }
        val a = titleWords(item)
        return list.asSequence()
            .filter { it.id !in excluded }
            .map { n ->
                var score = 0
                val cats = n.categories.count { it in item.categories }
                score += cats * 3
                val words = titleWords(n).count { it in a }
                score += words * 2
                // One shared title word (2) plus the same first category (2) reaches the threshold
                // of 4; a single shared category alone (3) does not.
                if (n.categories.firstOrNull() == item.categories.firstOrNull()) score += 2
                n to score
            }
            .filter { it.second >= 4 }
            .sortedWith(compareByDescending<Pair<NewsItem, Int>> { it.second }.thenByDescending { it.first.time })
            .map { it.first }
            .take(limit)
            .toList()
    }
}
