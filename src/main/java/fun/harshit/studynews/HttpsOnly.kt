package `fun`.harshit.studynews

import coil.intercept.Interceptor
import coil.request.ErrorResult
import java.io.IOException

/** HttpsOnly — Coil interceptor that rejects string image URLs not starting with https://. */
class HttpsOnly : Interceptor {
    override suspend fun intercept(chain: Interceptor.Chain) =
        if (chain.request.data is String && !(chain.request.data as String).startsWith("https://")) {
            ErrorResult(null, chain.request, IOException("Only https pictures are loaded"))
        } else {
            chain.proceed(chain.request)
        }
}
