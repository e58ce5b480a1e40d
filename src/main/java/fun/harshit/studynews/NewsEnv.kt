package `fun`.harshit.studynews

import android.app.Application
import core.ApiClient
import core.IdentityStore
import core.KvStore
import java.io.File

/**
 * NewsEnv — the app's singleton holder: the Application handle plus the app-scoped services
 * (KvStore, ApiClient and IdentityStore). Initialized once from KeelNewsApp.onCreate.
 */
object NewsEnv {
    // Application handle — set once in KeelNewsApp.onCreate.
    lateinit var app: Application
        /**
         * Private setter, so only init can assign app.
         */
        private set

    /**
     * A second call replaces app, but services that lazy has already built keep the earlier one.
     */
    fun init(a: Application) {
        app = a
    }

    // One app-scoped key-value store named "news".
    val store: KvStore by lazy { KvStore(app, "news") }

    /** API client given a supplier of the installation token and a cache directory under cacheDir/api. */
    val api: ApiClient by lazy {
        // The token is read through the lambda, so building the client doesn't create identity
        // until the token is needed.
        ApiClient({ identity.token() }, File(app.cacheDir, "api"))
    }

    /** Installation identity; holds the installation token. */
    val identity: IdentityStore by lazy { IdentityStore(app) }

    /** Resolves the installation token. */
    fun resolveToken(): Boolean = identity.resolve()

    /** The installation token. */
    val token: String?
        get() = identity.token()

    // Key-value helpers on the shared store.
    fun kvGet(k: String): String? = store.get(k)

    fun kvPut(k: String, v: String?) = store.put(k, v)
}
