/*
 * Assigns news items to categories by adding up points from several signals: tag and server
 * category labels mapped through an alias table, fragments of the source name, and keyword hits in
 * the title and summary. scores builds a points map per category, and categories keeps entries
 * with at least 2 points and ranks them. When nothing qualifies, categories falls back to the
 * server category or General. canonical turns free-form labels into the shared category names, and
 * norm reduces source, title and summary to one space-delimited form so fragments match only whole
 * words. counts and chipOrder then tally and order categories across a list of items for display.
 */
package `fun`.harshit.studynews.data

object NewsClassify {

    /**
     * GENERAL is not in ORDER. It comes only from the fallback in categories, and chipOrder always
     * places it last.
     */
    const val GENERAL = "General"
    const val POLITICS = "Politics & Law"

    /**
     * An entry's index here breaks score ties in categories and sets the leading chip order, so
     * names must match ALIAS values and the rule table keys exactly.
     */
    val ORDER: List<String> = listOf(
        "India", "World", POLITICS, "Business", "Markets", "Tech", "Science",
        "Health", "Sports", "Entertainment", "Security", "Local", "Opinion"
    )

    /**
     * Keys are lowercase and are matched against the whole trimmed label, so "Tech News" misses
     * here and falls through to title-casing in canonical.
     */
    private val ALIAS: Map<String, String> = mapOf(
        "india" to "India", "indian" to "India", "national" to "India", "nation" to "India",
        "world" to "World", "international" to "World", "global" to "World",
        "foreign" to "World",
        "politics" to POLITICS, "political" to POLITICS,
        "law" to POLITICS, "legal" to POLITICS, "courts" to POLITICS, "court" to POLITICS,
        "justice" to POLITICS, "elections" to POLITICS, "government" to POLITICS,
        "policy" to POLITICS,
        "business" to "Business", "economy" to "Business", "economic" to "Business",
        "companies" to "Business", "company" to "Business",
        "finance" to "Business", "industry" to "Business",
        "markets" to "Markets", "market" to "Markets", "stocks" to "Markets",
        "stock" to "Markets", "crypto" to "Markets", "commodities" to "Markets",
        "macro" to "Markets",
        "tech" to "Tech", "technology" to "Tech", "gadgets" to "Tech",
        "ai" to "Tech", "software" to "Tech", "internet" to "Tech",
        "science" to "Science", "physics" to "Science",
        "maths" to "Science", "math" to "Science", "mathematics" to "Science",
        "space" to "Science",
        "climate" to "Science", "environment" to "Science", "research" to "Science",
        "health" to "Health", "medicine" to "Health", "medical" to "Health",
        "wellness" to "Health",
        "sports" to "Sports", "sport" to "Sports", "cricket" to "Sports",
        "football" to "Sports", "soccer" to "Sports", "tennis" to "Sports",
        "entertainment" to "Entertainment", "movies" to "Entertainment",
        "film" to "Entertainment", "music" to "Entertainment",
        "celebrity" to "Entertainment", "bollywood" to "Entertainment",
        "tv" to "Entertainment", "culture" to "Entertainment",
        "security" to "Security", "cybersecurity" to "Security", "infosec" to "Security",
        "cyber" to "Security",
        "local" to "Local", "city" to "Local", "regional" to "Local", "metro" to "Local",
        "voices" to "Opinion", "opinion" to "Opinion", "editorial" to "Opinion",
        "analysis" to "Opinion", "commentary" to "Opinion", "blog" to "Opinion"
    )

    // Source name fragments that point to a category.
    private val SOURCE_RULES: Map<String, List<String>> = mapOf(
        "India" to listOf(
            "the hindu", "times of india", "ndtv", "indian express",
            "hindustan times", "pib", "livemint", "mint", "economic times",
            "moneycontrol", "business standard", "india today", "firstpost",
            "the print", "news18", "deccan", "scroll", "dna india", "zee news",
            "republic world", "the wire"
        ),
        "World" to listOf(
            "bbc", "guardian", "al jazeera", "reuters", "associated press",
            "ap news", "dw", "france 24", "npr", "washington post",
            "new york times", "nytimes"
        ),
        "Tech" to listOf(
            "verge", "ars technica", "wired", "techcrunch", "hacker news",
            "engadget", "gsmarena", "9to5", "android authority", "the register",
            "xda", "mit technology"
        ),
        "Science" to listOf(
            "nature", "science daily", "sciencedaily", "nasa", "quanta",
            "new scientist", "phys org", "physorg", "arxiv", "scientific american",
            "space com", "eurekalert"
        ),
        "Sports" to listOf(
            "espn", "cricbuzz", "cricinfo", "sportstar", "sky sports",
            "bleacher", "goal com", "the athletic", "sportskeeda"
        ),
        "Entertainment" to listOf(
            "variety", "hollywood reporter", "bollywood hungama", "pinkvilla",
            "filmfare", "deadline", "rolling stone", "pitchfork", "ign",
            "gamespot"
        ),
        "Markets" to listOf(
            "bloomberg", "cnbc", "marketwatch", "seeking alpha", "coindesk",
            "cointelegraph", "investing com", "zerodha"
        ),
        "Security" to listOf(
            "krebs", "bleepingcomputer", "bleeping computer", "the hacker news",
            "dark reading", "securityweek", "cert", "cisa", "schneier"
        ),
        "Health" to listOf("who", "medscape", "healthline", "stat news", "webmd", "lancet"),
        POLITICS to listOf(
            "bar and bench", "livelaw", "scotusblog", "verdictum",
            "politico", "the hill"
        ),
        "Opinion" to listOf("op ed", "opinion", "editorial", "substack")
    )

    /**
     * Words are compared unnormalized against norm output, so each must be lowercase letters or
     * digits separated by single spaces or it can never match. A word listed under several
     * categories, such as "bjp", "rupee" or "startup", scores in each of them.
     */
    private val KEYWORDS: Map<String, List<String>> = mapOf(
        "India" to listOf(
            "india", "indian", "delhi", "new delhi", "mumbai", "bengaluru",
            "bangalore", "chennai", "kolkata", "hyderabad", "pune", "ahmedabad",
            "modi", "lok sabha", "rajya sabha", "isro", "rbi", "sebi", "bjp",
            "aap", "rupee", "bharat", "kerala", "gujarat", "maharashtra",
            "tamil nadu", "karnataka", "uttar pradesh", "bihar", "punjab",
            "rajasthan", "assam", "kashmir", "nifty", "sensex", "gst", "upi"
        ),
        "World" to listOf(
            "ukraine", "russia", "gaza", "israel", "iran", "nato", "united nations",
            "european union", "middle east", "china", "taiwan", "europe", "africa",
            "washington", "beijing", "moscow", "ceasefire", "summit", "pakistan",
            "bangladesh", "sanctions", "refugees", "g20", "brics"
        ),
        POLITICS to listOf(
            "supreme court", "high court", "verdict", "bail", "judge", "court",
            "election", "minister", "parliament", "bill", "lawmakers", "senate",
            "congress", "policy", "lawsuit", "tribunal", "petition", "poll",
            "vote", "cabinet", "bjp", "govt", "government", "chief minister",
            "prime minister", "president", "legislation", "constitution",
            "verdicts", "prosecutors", "indicted", "trial"
        ),
        "Business" to listOf(
            "company", "quarterly results", "profit", "revenue", "merger",
            "acquisition", "ipo", "funding round", "layoffs", "earnings",
            "ceo", "gdp", "inflation", "economy", "trade deal", "tariff",
            "budget", "startup", "investors", "billion", "sales",
            "bankruptcy", "supply chain"
        ),
        "Markets" to listOf(
            "stock", "stocks", "shares", "sensex", "nifty", "dow jones",
            "nasdaq", "bitcoin", "crypto", "ethereum", "rupee", "dollar",
            "bond yield", "rate cut", "repo rate", "commodity", "gold price",
            "crude", "oil prices", "mutual fund", "market", "markets",
            "rally", "selloff", "fed"
        ),
        "Tech" to listOf(
            "ai", "artificial intelligence", "openai", "google", "apple",
            "microsoft", "android", "iphone", "software", "chip",
            "semiconductor", "nvidia", "open source", "linux", "smartphone",
            "gadget", "robot", "quantum", "chatgpt", "llm", "app", "startup",
            "cloud", "developer", "gpu", "5g", "laptop", "browser", "windows"
        ),
        "Science" to listOf(
            "nasa", "space", "astronomy", "physics", "species", "climate",
            "research", "study finds", "scientists", "telescope", "mission",
            "moon", "mars", "mathematics", "theorem", "fossil", "genome",
            "particle", "asteroid", "planet", "biology", "chemistry",
            "satellite", "rocket", "isro"
        ),
        "Health" to listOf(
            "health", "hospital", "disease", "vaccine", "covid", "cancer",
            "drug", "diabetes", "medical", "doctor", "outbreak", "mental health",
            "fda", "world health organization", "virus", "patients", "surgery",
            "nutrition"
        ),
        "Sports" to listOf(
            "cricket", "ipl", "test match", "odi", "t20", "wicket", "fifa",
            "football", "premier league", "tennis", "wimbledon", "olympic",
            "olympics", "nba", "nfl", "f1", "formula 1", "grand prix",
            "badminton", "hockey", "tournament", "champions league",
            "world cup", "bcci", "medal", "kohli", "dhoni", "match",
            "innings", "goal", "coach", "league", "semi final", "final"
        ),
        "Entertainment" to listOf(
            "movie", "film", "box office", "bollywood", "hollywood", "netflix",
            "web series", "album", "singer", "actor", "actress", "trailer",
            "oscar", "grammy", "music", "celebrity", "tv show", "ott",
            "concert", "festival", "director", "streaming", "season",
            "episode", "anime"
        ),
        "Security" to listOf(
            "cyber", "hack", "hacked", "breach", "ransomware", "vulnerability",
            "cve", "malware", "phishing", "zero day", "data leak", "exploit",
            "botnet", "backdoor", "cyberattack", "spyware", "patch tuesday"
        ),
        "Local" to listOf(
            "municipal", "civic body", "traffic", "power cut", "water supply",
            "ward", "local body", "road repair", "pothole", "bbmp", "bmc",
            "corporation", "locality", "residents"
        ),
        "Opinion" to listOf(
            "opinion", "editorial", "op ed", "column", "viewpoint", "analysis"
        )
    )

    /**
     * Lowercases the text, keeps letters and digits, and collapses every run of other characters
     * into one space, wrapping the result in spaces. For example, "The Hindu!" becomes " the hindu
     * ". Empty input yields " ", which the blank check in scores skips.
     */
    private fun norm(text: String): String {
        val b = StringBuilder(text.length + 2)
        b.append(' ')
        // Starting as true drops leading punctuation instead of adding a second space after the
        // initial one.
        var lastSpace = true
        for (ch in text.lowercase()) {
            if (ch.isLetterOrDigit()) {
                b.append(ch)
                lastSpace = false
            } else if (!lastSpace) {
                b.append(' ')
                lastSpace = true
            }
        }
        // Closes the last word with a space, so a search for " word " also matches at the end.
        if (!lastSpace) b.append(' ')
        return b.toString()
    }

    private fun addScore(scores: HashMap<String, Int>, category: String, points: Int) {
        // A category with no entry yet starts from 0.
        scores[category] = (scores[category] ?: 0) + points
    }

    /**
     * Returns null for null, blank or "all" in any case, so callers add nothing for those.
     * Otherwise a label like "  space " maps through ALIAS to "Science".
     */
    fun canonical(raw: String?): String? {
        val t = raw?.trim().orEmpty()
        if (t.isEmpty() || t.equals("all", ignoreCase = true)) return null
        ALIAS[t.lowercase()]?.let { return it }
        // Unknown labels are title-cased word by word, and repeated spaces collapse. For example,
        // "cricket WORLD cup" becomes "Cricket World Cup". take(24) can cut a long label mid-word.
        return t.split(' ')
            .filter { it.isNotEmpty() }
            .joinToString(" ") { w ->
                w.lowercase().replaceFirstChar { it.uppercase() }
            }
            .take(24)
    }

    /**
     * Categories with no signal are absent from the result rather than set to zero.
     */
    fun scores(
        title: String,
        summary: String,
        source: String,
        serverCat: String?,
        tags: List<String>
    ): Map<String, Int> {
        val scores = HashMap<String, Int>()

        // The first tag is worth 7 and later tags 6, and tags mapping to the same category stack:
        // ["tech", "ai"] gives Tech 13.
        tags.forEachIndexed { i, tag ->
            canonical(tag)?.let { addScore(scores, it, if (i == 0) 7 else 6) }
        }
        // With no tags the server category is worth 2, enough to pass the threshold in categories
        // on its own. With tags it is worth 1, so it can only add to a category backed by other
        // points.
        canonical(serverCat)?.let { addScore(scores, it, if (tags.isEmpty()) 2 else 1) }

        val src = norm(source)
        if (src.isNotBlank()) {
            for ((cat, pats) in SOURCE_RULES) {
                for (p in pats) {
                    // The break caps each category at 3 points per source. The surrounding spaces
                    // force whole-word matches, so "mint" hits "Live Mint" but not "Peppermint".
                    // One source can still feed several categories: "The Hacker News" scores
                    // Security 3 and Tech 3.
                    if (src.contains(" " + norm(p).trim() + " ")) {
                        addScore(scores, cat, 3)
                        break
                    }
                }
            }
        }

        // Keyword matching runs only when the item has no tags, because tags already outweigh any
        // likely keyword total.
        if (tags.isEmpty()) {
            val t = norm(title)
            val s = norm(summary)
            for ((cat, words) in KEYWORDS) {
                var hits = 0
                for (w in words) {
                    val needle = " $w "
                    when {
                        // A title hit is worth 2, and only otherwise is a summary hit worth 1, so
                        // a word in both counts 2. For example, the title "Sensex rally lifts
                        // stocks" gives Markets 6 (sensex, rally, stocks) and India 2. "stock"
                        // does not match, because " stock " is not inside " stocks ".
                        t.contains(needle) -> hits += 2
                        s.contains(needle) -> hits += 1
                    }
                }
                if (hits > 0) addScore(scores, cat, hits)
            }
        }
        return scores
    }

    /**
     * Returns at most max names, highest score first, and never an empty list.
     */
    fun categories(
        title: String,
        summary: String,
        source: String,
        serverCat: String?,
        tags: List<String>,
        max: Int = 3
    ): List<String> {
        val s = scores(title, summary, source, serverCat, tags)
        // Position in ORDER; unknown categories sort after all known ones.
        val order = { category: String ->
            val idx = ORDER.indexOf(category)
            if (idx < 0) 99 else idx
        }
        // With a minimum of 2 points, a single summary keyword hit or a server category beside
        // tags never qualifies alone.
        val viable = s.filter { it.value >= 2 }
        // Equal scores fall back to ORDER position. Continuing the Sensex example with server
        // category "business" and source "Moneycontrol": Markets 6, India 2+3=5 and Business 2
        // rank as [Markets, India, Business].
        val ranked = viable.entries
            .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { order(it.key) })
            .map { it.key }
            .take(max)
        return if (ranked.isEmpty()) {
            // The fallback can be a title-cased name outside ORDER. It also returns a server
            // category that scored only 1 because tags were present.
            listOf(canonical(serverCat) ?: GENERAL)
        } else ranked
    }

    /** Chips in fixed ORDER first, then other categories by count, then General. */
    fun chipOrder(counts: Map<String, Int>): List<String> {
        // Known categories with zero or missing counts are dropped. The rest keep ORDER's sequence
        // rather than count order.
        val fromOrder = ORDER.filter { (counts[it] ?: 0) > 0 }
        val dynamic = counts.entries
            .filter { it.key !in ORDER && it.key != GENERAL && it.value > 0 }
            .sortedByDescending { it.value }
            .map { it.key }
        // For example, counts {Tech: 4, Crypto Art: 2, General: 1, India: 3} give [India, Tech,
        // Crypto Art, General].
        return fromOrder + dynamic + listOfNotNull(if ((counts[GENERAL] ?: 0) > 0) GENERAL else null)
    }

    fun counts(items: List<NewsItem>): Map<String, Int> {
        val map = HashMap<String, Int>()
        // Each entry in an item's categories adds one, so an item with three categories is counted
        // three times, once under each.
        items.forEach { item -> item.categories.forEach { map[it] = (map[it] ?: 0) + 1 } }
        return map
    }
}
