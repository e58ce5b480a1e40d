package core

import android.content.Context

/** A named key-value store on the app's storage; synchronous reads, a null value removes the key. */
class KvStore(context: Context, name: String) {
    private val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(k: String): String? = sp.getString(k, null)

    fun put(k: String, v: String?) {
        sp.edit().apply { if (v == null) remove(k) else putString(k, v) }.apply()
    }
}
