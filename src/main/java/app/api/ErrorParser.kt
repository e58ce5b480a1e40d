package app.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** Reads the message out of an error body: {"error": "..."}, {"message": "..."} or {"error": {"message": "..."}}. */
object ErrorParser {
    @JvmStatic
    fun extractMessage(text: String): String? {
        val o = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonObject ?: return null
        val e = o["error"]
        return ((e as? JsonObject)?.get("message") ?: e ?: o["message"])
            .let { (it as? JsonPrimitive)?.contentOrNull }?.takeIf { it.isNotBlank() }
    }
}
