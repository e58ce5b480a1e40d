/*
 * Fetches cricket matches and exposes them, an error message and the time of the last success as
 * Compose state whose setters are private, so run is the only writer.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studynews.data.CMatch
import `fun`.harshit.studynews.data.Cricket
import java.util.concurrent.CancellationException

/** Loader for the cricket score view. */
class CricketLoader {
    var matches by mutableStateOf<List<CMatch>?>(null)
        private set
    var error by mutableStateOf<String?>(null)
        private set
    /**
     * Stays 0 until the first successful fetch.
     */
    var updated by mutableLongStateOf(0L)
        private set

    suspend fun run() {
        try {
            matches = Cricket.matches()
            error = null
            updated = System.currentTimeMillis()
        } catch (e: Exception) {
            // Cancellation is rethrown so a stopped coroutine ends rather than being reported as
            // an error.
            if (e is CancellationException) throw e
            error = friendly(e, "cricket scores")
            // Earlier matches are kept on failure, and only a first-time failure turns null into
            // an empty list.
            if (matches == null) matches = emptyList()
        }
    }
}
