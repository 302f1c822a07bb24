/*
 * Routes requests through OkHttp's Brotli interceptor when their URL matches a regex collected
 * from the stored whitelist flow on the given scope; until a value arrives, or when it is null or
 * invalid, requests pass through unchanged.
 */
package app.cdn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response

class BrotliInterceptor(scope: CoroutineScope) : Interceptor {
    private var urlMatcher: Regex? = null
    init {
        scope.launch {
            RegisterCallsDataStore.brotliWhitelistUrlRegexData.getFlow().collect {
                urlMatcher = runCatching {
                    it?.let {
                        Regex(it)
                    }
                }.getOrNull()
            }
        }
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        val matcher = urlMatcher?: return chain.proceed(chain.request())
        // Only whitelisted URLs are handed to the Brotli decoding interceptor
        kotlin.run {
            // Searches the host joined to the encoded path, without scheme or query.
            if (matcher.containsMatchIn(chain.request().url.host + chain.request().url.encodedPath)) {
                return okhttp3.brotli.BrotliInterceptor.intercept(chain)
            }
        }
        return chain.proceed(chain.request())

    }

}
