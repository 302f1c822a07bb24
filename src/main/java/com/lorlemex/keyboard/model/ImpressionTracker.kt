/*
 * Sends HTTP GET impression pings for trackers whose type is "direct_url", after filling URL
 * placeholders with the advertising ID, a random UUID and the limit-ad-tracking flag. logMultiple
 * accepts trackers as a loose list and/or a JSONArray, turns every element into an
 * ImpressionTracker through the reified iterator extension, and calls log on each with values read
 * once from UserPrefs. Both the batch and each request run on the IO scheduler, and response
 * bodies are discarded.
 */
package com.lorlemex.keyboard.model

import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.androidnetworking.common.Priority
import io.reactivex.disposables.Disposable
import io.reactivex.Completable
import com.rx2androidnetworking.Rx2AndroidNetworking
import org.json.JSONArray
import app.prefs.UserPrefs
import io.reactivex.schedulers.Schedulers
import app.util3.AppUtils
import app.util3.Logger
import app.util3.StringUtils2
import java.util.UUID

class ImpressionTracker {
    var type: String? = null
    var url: String? = null

    /**
     * Returns null when url is null; for example "x?id=__MAID__&lat=__LAT__" with brandId "abc"
     * and isLatEnable true becomes "x?id=abc&lat=1", while __TFCD__ is always replaced by "0".
     */
    private fun applyPlaceholders(url: String?, brandId: String, isLatEnable: Boolean) =
        url?.replace("__MAID__", brandId)
            ?.replace("__UUID__", UUID.randomUUID().toString())
            ?.replace("__TFCD__", "0")
            ?.replace("__LAT__", if (isLatEnable) "1" else "0")

    fun log(brandId: String, isLatEnable: Boolean) {
        // Only trackers with a url and the exact type "direct_url" are requested; every other
        // tracker is skipped silently.
        if (type == null || url == null || type != "direct_url") return
        var userAgent: String =
            AppUtils.getUserAgent(BobbleApp.getInstance().appContext)
        if (StringUtils2.isEmpty(userAgent)) {
            userAgent =
                "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36"
        }
        Logger.logTagged("ImpressionTracker", "Logging $type : ${applyPlaceholders(url, brandId, isLatEnable)}")
        Logger.logTagged("ImpressionTracker", "User Agent : $userAgent")
        // Builds on the shared SDK client but without retry on connection failure and with
        // redirects followed.
        val client = BobbleCoreSDK.okHttpClient.newBuilder()
            .retryOnConnectionFailure(false)
            .followRedirects(true)
            .build()
        // Subscribing is what starts the request; success does nothing and failures are only
        // logged.
        Rx2AndroidNetworking.get(applyPlaceholders(url, brandId, isLatEnable))
            .setPriority(Priority.HIGH)
            .setUserAgent(userAgent)
            .setOkHttpClient(client)
            .build()
            .getStringSingle()
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { Logger.logTagged("ImpressionTracker", "Error : ${it.message}") })

    }

    companion object {
        // Lazily parses each element of the array into T with Gson
        inline fun <reified T> JSONArray.iterator(): Iterator<T> {
            return (0 until length()).asSequence().map {
                Gson().fromJson(get(it).toString(), T::class.java)
            }.iterator()
        }

        @JvmStatic
        @JvmOverloads
        fun logMultiple(
            impressionTrackers: List<Any?>?,
            typedImpressionTrackers: JSONArray? = null
        ) {
            // The variable is captured by doFinally so the subscription disposes itself after the
            // action completes or fails.
            var disposable: Disposable? = null
            disposable = Completable.fromAction {
                try {
                    // Read once per call, so trackers from both sources receive the same ID and
                    // flag.
                    val advId: String = UserPrefs.getInstance().advertisingId
                    val lpdgRegion: Boolean = UserPrefs.getInstance().isLimitAdTracking

                    if (impressionTrackers != null) {
                        // The list goes through Gson to JSON and back, so its elements may be maps
                        // or objects carrying type and url.
                        JSONArray(Gson().toJson(impressionTrackers)).iterator<ImpressionTracker>().forEach {
                            it.log(advId, lpdgRegion)
                        }
                    }

                    typedImpressionTrackers?.iterator<ImpressionTracker>()?.forEach {
                        it.log(advId, lpdgRegion)
                    }
                } catch (ignored: Exception) {
                }
            }
                .subscribeOn(Schedulers.io())
                .doFinally {
                    disposable?.takeIf { !it.isDisposed }?.dispose()
                }
                .subscribe()

        }
    }
}
