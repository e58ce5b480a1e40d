package identity

import core.IdentityStore

object Identities {
    /** Makes sure [store] holds an identity (blocking). */
    fun ensure(store: IdentityStore) {
        store.resolve()
    }
}
