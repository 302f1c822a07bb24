/*
 * OkHttp interceptor that holds back calls to a URL after that URL gets a response code starting
 * with 5, with a wait that grows per URL. For URLs that pass the kill switch, blacklist and
 * internal-prefix checks, intercept compares the time since the last recorded response with the
 * URL's wait and throws before proceeding if it is too soon. Afterwards, a success resets the
 * URL's wait, while a 5-prefixed code calls updateBackoff. updateBackoff takes intervals from the
 * first matching custom setting or from the default list in BackoffConfig. The synchronized maps
 * are shared across threads through the instance from getInstance.
 */
package backoff

import com.lorlemex.keyboard.model.ExponentialBackoffSettings
import okhttp3.Request
import okhttp3.Response
import okhttp3.Interceptor
import logging.BackgroundEventLogger
import org.json.JSONObject
import app.prefs.KillSwitchPrefs
import timber.log.Timber
import app.util3.Utils
import java.io.IOException
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Keeps a wait per request.url string. While that wait is pending, matching calls fail with
 * IOException and chain.proceed is never called.
 */
class ExponentialBackoffInterceptor :
    Interceptor {
    /**
     * One clock for every checked URL, not one per URL: a success or 5-prefixed response on any
     * URL restarts the time against which every other URL's wait is measured.
     */
    @Volatile
    private var lastRequestTime: Long = 0

    /**
     * Wait in milliseconds per request.url string; 0 means calls are never held back.
     */
    private val apiCallTimeMap: MutableMap<String, Long> =
        Collections.synchronizedMap(LinkedHashMap<String, Long>().withDefault { 0L })

    /**
     * Next position in the interval array for each URL; updateBackoff reads it to pick the wait
     * and stores the position after it.
     */
    private val requestIntervalIndexMap: MutableMap<String, Int> =
        Collections.synchronizedMap(LinkedHashMap<String, Int>())

    /**
     * Read from BackoffConfig on every access, so a configuration change applies from the next
     * failure.
     */
    private val customSettings: Array<ExponentialBackoffSettings.CustomSettings>?
        get() {
            return BackoffConfig.instance.settings?.customSettings ?: BackoffConfig.instance.defaultCustomSettings
        }

    /**
     * Interval values are in seconds, converted with Utils.secondsToMillis; used when no custom
     * setting's url pattern matches.
     */
    private val requestIntervals: IntArray
        get() {
            return BackoffConfig.instance.settings?.defaultInterval?.requestIntervals
                ?: BackoffConfig.instance.defaultRequestIntervals
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val isAppInternalUrl: Boolean = Utils.startsWithKnownPrefix(request.url.toString())
        // Regex.matches needs the blacklist pattern to match the whole URL; the pattern is
        // compiled again on each call.
        val blackListedCheckResult: Boolean = Regex(getBlacklistedUrls()).matches(
            request.url.toString()
        )

        // Throw exception before making the call
        if (KillSwitchPrefs.getInstance().isExponentialBackoffFrameworkEnabled &&
            !blackListedCheckResult && !isAppInternalUrl
        ) {
            // Example: last response at 10,000 ms, now 10,800 ms, wait 2,000 ms gives interval
            // 800, below 2,000, so the call is rejected; from 12,000 ms on it goes through.
            val interval = System.currentTimeMillis() - lastRequestTime

            if (interval < getBackoffTime(request.url.toString()) &&
                (getBackoffTime(request.url.toString()) - interval > 0)
            ) {
                Timber.d(
                    "Throwing com.lorlemex.keyboard.backoff.ExponentialBackoffInterceptorIOException CurrentThresholdTime = " + getBackoffTime(
                        request.url.toString()
                    ) + "ms"
                )

                // trackBackoffEvent catches its own errors, so logging cannot stop the throw
                // below.
                trackBackoffEvent(request.url.toString())

                // Thrown before chain.proceed, so no call is made and callers see an ordinary
                // IOException.
                throw IOException("ExponentialBackoffInterceptorIOException " + getBackoffTime(request.url.toString()) + "ms")
            }
        }

        // If chain.proceed throws, the exception passes through and no backoff state changes.
        val response: Response = chain.proceed(request)

        if (KillSwitchPrefs.getInstance()
                .isExponentialBackoffFrameworkEnabled && !blackListedCheckResult && !isAppInternalUrl
        ) {
            if (response.isSuccessful) {
                // A success restarts the shared clock and clears this URL's wait and index.
                lastRequestTime = System.currentTimeMillis()
                resetTracker(request.url.toString())
            } else {
                // Only a response code whose text starts with "5" lengthens the wait. Any other
                // unsuccessful response leaves the state as it is.
                if (response.code.toString().startsWith("5")) {
                    // The clock restarts first, so the new wait counts from this failed response.
                    lastRequestTime = System.currentTimeMillis()
                    updateBackoff(request.url.toString())
                } else {
                    Timber.d("Response code = " + response.code)
                }
            }
        }
        return response
    }

    /**
     * With retain set, waits walk the interval array and wrap: for intervals [1, 2, 4] successive
     * failures give 1 s, 2 s, 4 s, then 1 s again, since the stored index is (counter + 1) % size.
     * Without it the wait jumps to the last interval and stays there.
     */
    private fun updateBackoff(apiEndPoint: String) {
        // An exception, such as an empty interval array making % or size - 1 fail, is caught
        // before any put, leaving the earlier wait in place.
        try {
            val customSettings = customSettings
            var counter = 0
            // If Settings is not null and Pattern is found then update values
            if (customSettings != null && customSettings.size > 0) {
                for (entry in this.customSettings.orEmpty()) {
                    val requestIntervals = entry.requestIntervals
                    val url: String = entry.url

                    // Only the first entry whose pattern matches the whole endpoint is applied,
                    // because of the return below.
                    if (Regex(url).matches(apiEndPoint)) {
                        val savedIndex = requestIntervalIndexMap.get(apiEndPoint)
                        if (savedIndex != null) {
                            counter = savedIndex
                        }

                        if (entry.isRetainLastRequestInterval) {
                            apiCallTimeMap.put(
                                apiEndPoint,
                                Utils.secondsToMillis(
                                    requestIntervals[counter % requestIntervals.size]
                                )
                            )
                            counter++
                            requestIntervalIndexMap.put(
                                apiEndPoint,
                                counter % requestIntervals.size
                            )
                        } else {
                            apiCallTimeMap.put(
                                apiEndPoint,
                                Utils.secondsToMillis(requestIntervals[requestIntervals.size - 1])
                            )
                            requestIntervalIndexMap.put(apiEndPoint, requestIntervals.size - 1)
                        }
                        return
                    }
                }
            }
            // If no custom setting matched above, the default intervals are used
            val savedIndex = requestIntervalIndexMap.get(apiEndPoint)
            if (savedIndex != null) {
                counter = savedIndex
            }

            if (shouldRetainLastInterval()) {
                apiCallTimeMap.put(
                    apiEndPoint,
                    Utils.secondsToMillis(requestIntervals[counter % requestIntervals.size])
                )
                counter++
                requestIntervalIndexMap.put(apiEndPoint, counter % requestIntervals.size)
            } else {
                apiCallTimeMap.put(
                    apiEndPoint,
                    Utils.secondsToMillis(requestIntervals[requestIntervals.size - 1])
                )
                requestIntervalIndexMap.put(apiEndPoint, requestIntervals.size - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getBlacklistedUrls(): String {
        return BackoffConfig.instance.settings?.blacklistedURLs ?: ""
    }

    /**
     * Returns 0 for URLs never updated; get ignores the withDefault wrapper, so the null check
     * supplies the zero.
     */
    private fun getBackoffTime(apiEndPoint: String): Long {
        val backoffTime = apiCallTimeMap.get(apiEndPoint)
        return if (backoffTime != null) {
            backoffTime
        } else {
            0
        }
    }

    /**
     * Defaults to true when settings or defaultInterval are absent, so without config the default
     * list is cycled rather than pinned to its last entry.
     */
    private fun shouldRetainLastInterval(): Boolean {
        return BackoffConfig.instance.settings?.defaultInterval?.isRetainLastRequestInterval ?: true
    }

    private fun trackBackoffEvent(apiEndPoint: String) {
        try {
            val props: JSONObject = JSONObject()
            props.put("api_end_point", apiEndPoint)
            BackgroundEventLogger.track(props, "exponential_backoff")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Zeroing both values makes the next failure start again at the first interval.
     */
    private fun resetTracker(apiEndPoint: String) {
        if (!Utils.startsWithKnownPrefix(apiEndPoint)) {
            apiCallTimeMap.put(apiEndPoint, 0L)
            requestIntervalIndexMap.put(apiEndPoint, 0)
        }
    }

    companion object {
        @Volatile
        private var currentInstance: ExponentialBackoffInterceptor? = null

        /**
         * Lazily creates the shared interceptor; with the method synchronized and the repeated
         * null check, getInstance creates at most one and never returns null.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ExponentialBackoffInterceptor? {
            return currentInstance ?: synchronized(this) {
                currentInstance ?: ExponentialBackoffInterceptor().also { currentInstance = it }
            }
        }
    }
}
