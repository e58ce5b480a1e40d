package `fun`.harshit.studynews.data

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import `fun`.harshit.studynews.NewsEnv
import java.util.concurrent.CancellationException

/**
 * Optional background prefetch: the news list, the articles of the top
 * twenty items, and, when images are on, their thumbnails through the
 * app's image loader. Failures ask WorkManager to retry.
 */
class PrefetchWorker(ctx: Context, p: WorkerParameters) :
    CoroutineWorker(ctx, p) {

    override suspend fun doWork(): Result {
        // Prefetch turned off reports success so WorkManager does not keep retrying.
        if (!NewsPrefs.prefetch) return Result.success()
        return try {
            NewsEnv.run { if (token == null) resolveToken() }
            // Still no token after resolving: success, not retry, since retrying cannot help
            // without one.
            if (NewsEnv.token == null) return Result.success()
            val items = News.load(refresh = true).take(NewsPrefetch.COUNT)
            // Articles load one after another; the first failure skips the rest and asks for a
            // retry.
            items.forEach { Articles.load(it) }
            // Warm the image loader's cache with the thumbnails;
            // skipped when images are turned off.
            if (NewsPrefs.images) items.forEach { item ->
                val url = item.image ?: return@forEach
                val loader = applicationContext.imageLoader
                // Enqueue does not wait, so image failures never cause a retry.
                loader.enqueue(
                    ImageRequest.Builder(applicationContext)
                        .data(url)
                        .memoryCachePolicy(CachePolicy.ENABLED).build()
                )
            }
            Result.success()
        } catch (e: CancellationException) {
            // Must come before the Exception catch, or cancellation would turn into a retry.
            throw e  // let cancellation propagate
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
