package app.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import java.io.File

/** Raw bodies of successful GETs, one file per key under [dir]; read back when a server error allows it. */
class ResponseCache(private val dir: File) {
    fun file(key: String): File? = File(dir, key)

    companion object {
        @JvmStatic
        fun readJson(cache: ResponseCache, key: String): JsonElement? =
            runCatching { cache.file(key)?.takeIf { it.isFile }?.readText()?.let(Json::parseToJsonElement) }.getOrNull()
    }
}
