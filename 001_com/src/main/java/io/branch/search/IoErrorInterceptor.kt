package io.branch.search

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * An [Interceptor] that rethrows any failure from the InterceptorChain as an [IOException].
 */
internal class IoErrorInterceptor : Interceptor {
    /**
     * Every failure, including runtime errors, reaches callers as an IOException; an existing
     * IOException is rethrown unchanged, and anything else is wrapped so its cause is kept.
     */
    override fun intercept(chain: Interceptor.Chain): Response = try {
        chain.proceed(chain.request())
    } catch (ioError: Throwable) {
        when (ioError) {
            is IOException -> throw ioError
            else -> throw IOException(ioError)
        }
    }
}
