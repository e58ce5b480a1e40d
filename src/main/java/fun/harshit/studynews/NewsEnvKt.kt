@file:JvmName("NewsEnvKt")

package `fun`.harshit.studynews

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull

/** Short relative age: "now" / "42m ago" / "5h ago" / "3d ago" from an epoch ms. */
fun ago(t: Long): String {
    // Zero or negative timestamps render as an empty string.
    if (t <= 0) return ""
    // Future timestamps give a negative m and show as "now".
    val m = (System.currentTimeMillis() - t) / 60_000
    return when {
        m < 1 -> "now"
        m < 60 -> "${m}m ago"
        // Hours run up to 47h. For example, 2879 minutes gives "47h ago" and 2880 gives "2d ago",
        // so "1d" never appears.
        m < 2880 -> "${m / 60}h ago"
        else -> "${m / 1440}d ago"
    }
}

// Tiny JsonElement helpers: read a field of a JSON object, null when it is absent or of another type.
fun JsonElement.str(k: String): String? =
    ((this as? JsonObject)?.get(k) as? JsonPrimitive)?.contentOrNull

/**
 * Takes numeric strings and numbers. A fractional value such as 3.7 is truncated to 3.
 */
fun JsonElement.int(k: String): Int? =
    ((this as? JsonObject)?.get(k) as? JsonPrimitive)?.let { it.contentOrNull?.toIntOrNull() ?: it.doubleOrNull?.toInt() }

// Double field, and a count followed by its singular or plural noun.
fun JsonElement.dbl(k: String): Double? =
    ((this as? JsonObject)?.get(k) as? JsonPrimitive)?.doubleOrNull

/**
 * Only exactly 1 is singular; for example, 0.plural("item", "items") gives "0 items".
 */
fun Int.plural(one: String, many: String): String = "$this " + if (this == 1) one else many

fun JsonElement.arr(k: String): List<JsonElement> = ((this as? JsonObject)?.get(k) as? JsonArray) ?: emptyList()

fun JsonElement.obj(k: String): JsonObject? = (this as? JsonObject)?.get(k) as? JsonObject

// The same readers called as str(el, "k"); null stays null.
@JvmName("strOf")
fun str(e: JsonElement?, k: String): String? = e?.str(k)

fun int_(e: JsonElement?, k: String): Int? = e?.int(k)

@JvmName("dblOf")
fun dbl(e: JsonElement?, k: String): Double? = e?.dbl(k)

@JvmName("arrOf")
fun arr(e: JsonElement?, k: String): List<JsonElement> = e?.arr(k) ?: emptyList()

@JvmName("objOf")
fun obj(e: JsonElement?, k: String): JsonObject? = e?.obj(k)

@JvmName("pluralOf")
fun plural(n: Int, one: String, many: String): String = n.plural(one, many)
