package core

import android.content.Context
import java.util.UUID

/**
 * The installation identity: the token the app's server knows it by. The companion launcher may share one
 * ([sharedBy] names it); where none is shared, the installation mints a token of its own and keeps it.
 */
class IdentityStore(context: Context) {
    val store = KvStore(context, "identity")

    /** Who shared the token; null = the installation's own. */
    var sharedBy: String? = null
        private set

    fun token(): String? = store.get("token")

    /** The identity the sync server knows this installation by. */
    fun id(): String? = token()

    /** Makes sure a token exists; true when one does. */
    @Synchronized
    fun resolve(): Boolean {
        if (token().isNullOrBlank()) store.put("token", UUID.randomUUID().toString().replace("-", ""))
        return !token().isNullOrBlank()
    }
}
