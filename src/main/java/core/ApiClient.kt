/*
 * Requests run on the IO dispatcher. Each call builds an HTTP request from the base URL and path,
 * adds a bearer header when one is wanted, and hands the call to ApiRequestTask along with the
 * cache and a key derived from the path. The result is cast to JsonElement.
 */
package core

import app.api.ResponseCache
import app.ui.ApiRequestTask
import `fun`.harshit.studynews.NewsEnv
import `fun`.harshit.studynews.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * The app's server client: JSON over HTTP against the API setting, the installation token as a bearer
 * header. [request]'s second argument lets a GET fall back to its last good body on a server error.
 */
class ApiClient(
    private val token: () -> String?,
    cacheDir: File,
    private val baseUrl: String = NewsEnv.app.getString(R.string.api_base_url),
) {
    private val cache = ResponseCache(cacheDir)
    private val http = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

    suspend fun request(
        path: String,
        cacheFallback: Boolean = false,
        method: String = "GET",
        body: JsonElement? = null,
        withToken: Boolean = true,
    ): JsonElement = withContext(Dispatchers.IO) {
        // A trailing slash on the base URL is dropped before the path is appended, so paths must
        // start with '/'. For example, a base ending in "api/" plus "/news" gives "api/news". A
        // null body sends no request body.
        val req = Request.Builder().url(baseUrl.trimEnd('/') + path)
            .method(method, body?.toString()?.toRequestBody("application/json".toMediaType()))
        // A null or blank token sends no Authorization header, and withToken false never calls the
        // token supplier.
        if (withToken) token()?.takeIf { it.isNotBlank() }?.let { req.header("Authorization", "Bearer $it") }
        ApiRequestTask(http.newCall(req.build()), cacheFallback, method, cache, key(path), null).invoke() as JsonElement
    }

    suspend fun get(path: String, cacheFallback: Boolean = false): JsonElement = request(path, cacheFallback)

    suspend fun send(path: String, method: String, body: JsonElement?): JsonElement = request(path, false, method, body)

    /**
     * The key hashes only the path, as 64 lowercase hex characters, so the method and body never
     * change it.
     */
    private fun key(path: String): String =
        MessageDigest.getInstance("SHA-256").digest(path.toByteArray()).joinToString("") { "%02x".format(it) }
}
