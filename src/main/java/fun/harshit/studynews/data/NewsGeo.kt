package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.dbl
import `fun`.harshit.studynews.obj
import `fun`.harshit.studynews.str

import java.util.HashMap

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Geolocation comes from the upstream `/actions/maps/news` pin feed ([GeoPoint]s). [parse] reads
 * the pin rows across several coordinate and place shapes; [lookup] joins them onto articles by a
 * three-key index (stable id, canonical link, folded title).
 */
object NewsGeo {
    /** Worldwide bounding box. */
    const val WORLD_BBOX = "-85.0,-180.0,85.0,180.0"

    const val PATH = "/actions/maps/news?bbox=$WORLD_BBOX&hours=48&limit=200"

    /**
     * Link key: fragment, query and trailing slash stripped, lowercased, prefixed "l:" so it can
     * never collide with an "i:" (id) or "t:" (title) entry in the same map.
     */
    private fun key(link: String): String =
        "l:" + link.substringBefore('#').substringBefore('?').trimEnd('/').lowercase()

    private fun pointOf(o: JsonObject): Pair<Double, Double>? {
        // A point is valid inside the lat/lon ranges and not at the (0, 0) placeholder.
        fun ok(lat: Double?, lon: Double?): Boolean =
            lat != null && lon != null && lat in -90.0..90.0 && lon in -180.0..180.0 && !(lat == 0.0 && lon == 0.0)

        val lat = dbl(o, "lat") ?: dbl(o, "latitude")
        val lon = dbl(o, "lon") ?: dbl(o, "lng") ?: dbl(o, "longitude")
        // Flat fields win over nested shapes, and nested objects are searched recursively.
        if (ok(lat, lon)) return lat!! to lon!!
        // Keys are checked in list order, and the first one yielding a valid point is used.
        for (k in listOf("geom", "position", "center", "location", "point", "geo")) {
            when (val v = o[k]) {
                is JsonObject -> pointOf(v)?.let { return it }
                is JsonArray -> {
                    // Arrays are read GeoJSON-style as [lon, lat]; numbers and numeric strings both.
                    if (v.size >= 2) {
                        // Index 0 is longitude: [2.5, 40.0] gives lat 40.0, lon 2.5.
                        val alon = (v[0] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()
                        val alat = (v[1] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()
                        if (ok(alat, alon)) return alat!! to alon!!
                    }
                }
                else -> {}
            }
        }
        // Fallback: a GeoJSON-style `coordinates: [lon, lat]` pair at the top level.
        val c = o["coordinates"] as? JsonArray
        if (c != null && c.size >= 2) {
            val clon = (c[0] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()
            val clat = (c[1] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()
            if (ok(clat, clon)) return clat!! to clon!!
        }
        return null
    }

    /** Coarse title key: folded alphanumerics, truncated to 80 characters. */
    private fun tkey(title: String): String =
        "t:" + NewsSearch.fold(title).filter { it.isLetterOrDigit() }.take(80)

    fun apply(n: NewsItem, index: Map<String, GeoPoint>): NewsItem {
        // An item that already has coordinates keeps them, so the index never overrides an item's
        // own location.
        if (n.hasGeo) return n
        val g = lookup(index, n) ?: return n
        return n.copyWith(lat = g.lat, lon = g.lon, place = g.place ?: n.place)
    }

    /**
     * Keys are tried in order (id, then link, then title), and the first hit wins. The link is
     * only tried when it starts with "http", the same condition [parse] uses when storing it.
     */
    fun lookup(index: Map<String, GeoPoint>, n: NewsItem): GeoPoint? =
        index["i:${n.id}"]
            ?: n.link.takeIf { it.startsWith("http") }?.let { index[key(it)] }
            ?: index[tkey(n.title)]

    fun parse(root: JsonElement): Map<String, GeoPoint> {
        val m = HashMap<String, GeoPoint>()
        for (row in NewsParse.rows(root)) {
            val o = row as? JsonObject ?: continue
            // Rows that are not objects, or that have no valid point, add nothing to the index.
            val p = pointOf(o) ?: continue
            // Only a primitive `location` is itself the place name; an object `location`
            // may carry the name in its `name` field.
            val location =
                str(o, "place")
                    ?: str(o, "location")?.takeIf { o["location"] is JsonPrimitive }
                    ?: str(o, "city")
                    ?: obj(o, "location")?.let { str(it, "name") }
            // A blank place becomes null, so [apply] keeps the item's existing place.
            val place = GeoPoint(p.first, p.second, location?.takeIf { it.isNotBlank() })
            // HashMap puts overwrite, so when two rows share a key, the later row wins.
            str(o, "id")?.let { m["i:$it"] = place }
            (str(o, "url") ?: str(o, "link"))?.let { u -> u.takeIf { it.startsWith("http") }?.let { m[key(it)] = place } }
            (str(o, "title") ?: str(o, "headline"))?.let { m[tkey(NewsHtml.plain(it))] = place }
        }
        return m
    }

}
