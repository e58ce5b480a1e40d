package `fun`.harshit.studynews.sync

import java.security.MessageDigest

/**
 * Stable identity for upserts. The key is `app:device:kind:id:version`, so a
 * changed record must produce a new version. contentVersion hashes the content:
 * unchanged → same key, edited → new key.
 */
object SyncKeys {
    /** sha256 of the content, truncated to 12 hex chars. */
    fun contentVersion(content: String): String = sha(content).take(12)

    /** Tombstone version: `d` followed by the delete timestamp. */
    fun tombstoneVersion(ts: Long): String = "d$ts"

    /** Composite key from raw strings; keys longer than 200 chars become the first 40 hex chars of their sha256. */
    fun key(
        app: String,
        device: String,
        kind: String,
        id: String,
        version: String,
        gen: Int = 0,
    ): String {
        // A gen of 0 leaves the key unchanged; each higher gen adds `:r<gen>`, giving the same
        // record and version a fresh key.
        val base = "$app:$device:$kind:$id:$version" + if (gen > 0) ":r$gen" else ""
        // Keys over 200 chars become 40 hex chars. The hash is deterministic, so the same long
        // input still maps to the same key.
        return if (base.length > 200) sha(base).take(40) else base
    }

    /**
     * Lowercase hex of the SHA-256, always 64 chars.
     */
    fun sha(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
