/*
 * Turns news activity into sync records and hands them to SyncEngine. Shown articles, reads and
 * alerts go out as single events, while feeds, prefs, radar and saved items go through Snap.apply
 * as named snapshots, each with the record type used for deletions. init must run first, because
 * every public call goes through safe and does nothing until app is set. A comma-joined set of
 * seen ids in SharedPreferences stops articles() from emitting the same article twice, even across
 * restarts.
 */
package `fun`.harshit.studynews.sync

import identity.Identities
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.R
import `fun`.harshit.studynews.data.CMatch
import `fun`.harshit.studynews.data.CricketPrefs
import `fun`.harshit.studynews.data.News
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsLocal
import `fun`.harshit.studynews.data.NewsPrefs
import `fun`.harshit.studynews.data.NewsServer
import kotlin.collections.ArrayList
import kotlin.collections.LinkedHashSet

/**
 * Single entry point for sync ingestion. Fail-soft: every public call is a no-op before
 * init and swallows any Exception, so no fault can propagate into a caller. sources()
 * lists the backfill snapshots (saved / articles / prefs) the sync engine can rebuild.
 */
object NewsIngest {

  /**
   * Caps the persisted seen set; once it is over this size, the oldest ids are dropped first.
   */
  private const val MAX_SEEN = 4000
  private const val SNAP_MAX = 7_800   // maximum payload size handed to the sync engine

  private lateinit var app: Application
  /**
   * True only after init has stored the Application, and safe checks it before running any block.
   */
  private val ready get() = ::app.isInitialized

  /**
   * Lazy, so the preferences are opened on first use; the shown callers reach this only inside
   * safe, after init.
   */
  private val sp: SharedPreferences by lazy {
    app.getSharedPreferences("keel_news_sync", Context.MODE_PRIVATE)
  }

  // Locally remembered article ids, so each article is emitted only once
  private inline fun safe(b: () -> Unit) { if (ready) try { b() } catch (_: Exception) { } }

  /**
   * An empty stored value splits to a single blank entry, which the filter removes. For example,
   * "a,b" becomes {a, b} in insertion order, oldest first.
   */
  private fun seen(): LinkedHashSet<String> =
    sp.getString("seen", "")!!.split(',').filterNot { it.isBlank() }.toCollection(LinkedHashSet())

  /**
   * Synchronized so two concurrent batches cannot both read the same seen set and then overwrite
   * each other's saved list.
   */
  @Synchronized
  fun articles(items: List<NewsItem>) = safe {
    val s = seen(); val ts = System.currentTimeMillis()
    val out = ArrayList<SyncRec>()
    // add returns false for ids already seen, including duplicates within this batch, so both the
    // article and any alert record go out only once per id.
    for (n in items) if (s.add(n.id)) {
      out += Recs.article(n, ts)
      if (n.alert) out += Recs.alertSent(n, ts)
    }
    if (out.isNotEmpty()) {
      // With 4000 ids stored and 5 new ones, the 5 oldest are removed. The set is written back
      // only when something new was emitted.
      while (s.size > MAX_SEEN) s.remove(s.first())
      sp.edit().putString("seen", s.joinToString(",")).apply()
      SyncEngine.emitAll(out)
    }
  }

  /**
   * The record id joins match id, kind and timestamp, so repeated alerts for the same match stay
   * separate.
   */
  fun cricketAlert(m: CMatch, title: String, text: String?, kind: Int) = safe {
    SyncEngine.emit(Recs.cricket(m, title, text, kind, System.currentTimeMillis()))
  }

  fun feeds(l: List<NewsServer.Feed>) {
    safe { val ts = System.currentTimeMillis(); Snap.apply("feeds", l.map { Recs.feed(it, ts) }, "news.source.deleted") }
  }

  /**
   * Sets app before configuring SyncEngine. The device id comes from the identity store's
   * "deviceId", then ANDROID_ID, then an empty string.
   */
  fun init(a: Application) {
    app = a
    SyncEngine.init(
      a, "studynews",
      a.getString(R.string.sync_base_url),
      {
        NewsEnv.identity.store.get("deviceId") ?: Settings.Secure.getString(
          a.contentResolver, Settings.Secure.ANDROID_ID
        ) ?: ""
      },
      { NewsEnv.identity.id() },
      { Identities.ensure(NewsEnv.identity) },
      { sources() }
    )
    // Applied after SyncEngine.init has run.
    SyncEngine.maxPayload = SNAP_MAX
  }

  fun prefs() = safe { Snap.apply("prefs", Recs.prefs(System.currentTimeMillis()), "news.feed.pref.deleted") }
  fun radar(l: List<String>) = safe { Snap.apply("radar", listOf(Recs.pref("radar_watch", l, System.currentTimeMillis())), "news.feed.pref.deleted") }

  fun read(id: String, read: Boolean) = safe {
    val ts = System.currentTimeMillis()
    // News.find may return null; Recs.read accepts that and leaves headline, url and source null.
    SyncEngine.emit(if (read) Recs.read(News.find(id), id, ts) else Recs.unread(id, ts))
  }

  fun readMany(items: List<NewsItem>) = safe {
    val ts = System.currentTimeMillis()
    // Only the first 300 items are sent. They share one timestamp, so their event ids differ only
    // by article id.
    SyncEngine.emitAll(items.take(300).map { Recs.read(it, it.id, ts) })
  }

  fun savedChanged() = safe { Snap.apply("saved", NewsLocal.saved.map { Recs.saved(it) }, "news.article.unsaved") }

  /** Snapshots the sync engine can rebuild for backfill: saved articles, cached articles and prefs. */
  fun sources(): List<BackfillSource> = listOf(
    BackfillSource("saved") {
      // Loads local storage before reading saved. Sorting by id gives the backfill a stable order.
      NewsLocal.load()
      NewsLocal.saved.sortedBy { it.id }.map { Recs.saved(it) }
    },
    BackfillSource("articles") {
      val ts = System.currentTimeMillis()
      News.cached().sortedBy { it.id }.map { Recs.article(it, ts) }
    },
    BackfillSource("prefs") { Recs.prefs(System.currentTimeMillis()) },
  )

  // Record builders, one per record shape
  object Recs {

    // "Markets" in any letter case maps to macro; every other category maps to global.
    private fun scope(cat: String) = if (cat.equals("Markets", true)) "macro" else "global"

    // A time of 0 or below falls back. For example, time 0 with fallback 1700 gives 1700.
    fun time(n: NewsItem, fallback: Long): Long = if (n.time > 0) n.time else fallback

    fun article(n: NewsItem, firstSeen: Long): SyncRec {
      val published = time(n, firstSeen)
      // Keyed by article id, so the same article always maps to the same record. A blank category
      // yields an empty topics list.
      return Rec.up("news.article.shown", n.id, published,
        Rec.obj(
          "articleHash" to n.id, "headline" to Rec.txt(n.title, 300),
          "summary" to Rec.txt(n.summary, 600), "url" to n.link, "source" to n.source,
          "category" to n.cat, "publishedAt" to published, "alert" to n.alert),
        "news.article", Rec.obj(
          "dedupeHash" to n.id, "publishedAt" to published, "source" to n.source, "url" to n.link,
          "headline" to Rec.txt(n.title, 300), "summary" to Rec.txt(n.summary, 600),
          "scope" to scope(n.cat), "topics" to listOf(n.cat.lowercase()).filterNot { it.isBlank() },
          "raw" to Rec.obj("category" to n.cat, "alert" to n.alert, "seenAt" to firstSeen)))
    }

    // Uses n.time directly, with no fallback, unlike article.
    fun saved(n: NewsItem) = Rec.up("news.article.saved", n.id, n.time,
      Rec.obj("articleHash" to n.id, "headline" to Rec.txt(n.title, 300),
        "summary" to Rec.txt(n.summary, 600), "url" to n.link, "source" to n.source,
        "category" to n.cat, "publishedAt" to n.time))

    // The id joins article id and time, so each read is a separate event.
    fun read(n: NewsItem?, id: String, ts: Long) = Rec.ev("news.article.read", "$id:$ts", ts,
      Rec.obj("articleHash" to id, "headline" to Rec.txt(n?.title, 300), "url" to n?.link, "source" to n?.source),
      "news.read_event", Rec.obj("ts" to ts, "articleHash" to id, "url" to n?.link, "headline" to Rec.txt(n?.title, 300)))

    fun unread(id: String, ts: Long) = Rec.ev("news.article.unread", "$id:$ts", ts, Rec.obj("articleHash" to id))

    fun alertSent(n: NewsItem, ts: Long) = Rec.ev("news.alert.sent", "${n.id}:$ts", ts,
      Rec.obj("articleHash" to n.id, "headline" to Rec.txt(n.title, 300), "url" to n.link, "source" to n.source),
      "news.alert_sent", Rec.obj("key" to n.id, "sentAt" to ts))

    fun cricket(m: CMatch, title: String, text: String?, kind: Int, ts: Long) = Rec.ev("news.cricket.alert.sent", "${m.id}:$kind:$ts", ts,
      Rec.obj("matchId" to m.id, "title" to Rec.txt(title, 200), "text" to Rec.txt(text, 400), "kind" to kind),
      "news.alert_sent", Rec.obj("key" to "cricket:${m.id}:$kind:$ts", "sentAt" to ts))

    fun feed(f: NewsServer.Feed, ts: Long) = Rec.up("news.source.saved", f.id, ts,
      Rec.obj("id" to f.id, "name" to f.name, "category" to f.category, "enabled" to f.enabled),
      "news.source", Rec.obj("id" to f.id, "name" to f.name.ifBlank { f.id }, "kind" to "rss", "enabled" to f.enabled))

    fun pref(key: String, value: Any, ts: Long) = Rec.up("news.feed.pref.changed", key, ts,
      Rec.obj("key" to key, "value" to value),
      "news.feed_pref", Rec.obj("key" to key, "value" to Rec.el(value), "updatedAt" to ts))

    // Builds ten pref records, all stamped with the same time.
    fun prefs(ts: Long): List<SyncRec> = listOf(
      pref("news_cat", NewsPrefs.cat, ts), pref("news_hide_read", NewsPrefs.hideRead, ts),
      pref("cricket_teams", CricketPrefs.teams, ts), pref("cricket_all_teams", CricketPrefs.allTeams, ts),
      pref("cricket_wide", CricketPrefs.wide, ts), pref("cricket_alerts", CricketPrefs.alerts, ts),
      pref("cricket_events", CricketPrefs.events, ts), pref("cricket_match_ids", CricketPrefs.matchIds, ts),
      pref("cricket_cat", CricketPrefs.cat, ts), pref("cricket_filter", CricketPrefs.filter, ts))
  }
}
