package `fun`.harshit.studynews.data

import java.net.URLEncoder
import java.util.Locale

/**
 * Links that open a maps app centred on a spot.
 */
object MapLink {

    /**
     * URLEncoder does form encoding, which writes spaces as "+". Those become %20 so maps apps do
     * not show a literal plus.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20")

    /**
     * Locale.ROOT keeps "." as the decimal point. Five places is about 1 m.
     */
    private fun num(v: Double): String = String.format(Locale.ROOT, "%.5f", v)

    /** The generic `geo:` link. */
    fun geo(lat: Double, lon: Double, name: String): String = "geo:${num(lat)},${num(lon)}?q=${num(lat)},${num(lon)}(${enc(name.take(80))})"

    /** A link in the `keelmaps://` scheme. */
    fun keelMaps(lat: Double, lon: Double, name: String): String = "keelmaps://place?lat=${num(lat)}&lon=${num(lon)}&name=${enc(name.take(80))}"
}
