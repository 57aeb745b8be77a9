/*
 * Preloads the distinct image URLs in chunks, blocking the calling thread while it does so. Each
 * chunk's downloads run at once and must all finish or time out before the next chunk begins.
 * waitForTarget checks the Glide FutureTarget's completion flag at intervals instead of blocking
 * on it.
 */
package io.branch.search

import android.util.Log
import com.bumptech.glide.request.FutureTarget
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Returns false if the target is not done within timeout ms. Because the flag is checked every
 * quanta ms, completion can be noticed up to 500 ms late by default.
 */
internal suspend fun FutureTarget<File>.waitForTarget(
    timeout: Long = 10_000, quanta: Long = 500
): Boolean =
    withTimeoutOrNull(timeout) {
        while (!isDone) {
            delay(quanta)
        }
        true
    } ?: false

/**
 * The HashSet drops duplicate URLs, so chunk contents need not follow list order. For example, 5
 * distinct URLs with chunkSize 2 give chunks of 2, 2 and 1.
 */
fun preloadImages(type: RequestType, imageUrls: List<String>, chunkSize: Int) {
    val imageLoader = ImageLoader.getInstance()
    // the list handed to the transform is only valid during the call, so each chunk is copied
    val chunks = HashSet(imageUrls).chunked(chunkSize) { chunk -> chunk.map { it } }
    runBlocking {
        chunks.forEach { chunk ->
            chunk.map { context ->
                val target = imageLoader.preloadFile(DrawableRequest(context, type))
                val message = if (AnalyticsUtil.verbose) {
                    "preloaded image for url: $context"
                } else {
                    null
                }
                if (!message.isNullOrEmpty()) {
                    message.chunked(4096).forEach { Log.d("bucketize", it) }
                }
                // The Boolean results are awaited but ignored.
                async { target.waitForTarget() }
            }.awaitAll()
        }
    }
}
