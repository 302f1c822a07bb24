/*
 * Loads native ads from the Mi ad SDK behind a suspend call. loadNativeAds checks the kill switch
 * and network, logs the request under a fresh request id, registers a listener, sets the load
 * config and starts the load. The listener's adLoaded or adFailedToLoad callback then resumes the
 * coroutine with the wrapped ads or with an exception.
 */
package nativeads

import android.content.Context
import app.analytics3.ErrorEventLogger
import app.prefs.AdsPrefs
import app.prefs.KillSwitchPrefs
import app.util3.AnalyticsKeys
import app.util3.NetworkUtils
import ads.velvitec.AdsProviderFactory
import ads.velvitec.SuggestionAdLogger
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.smartsuggestions.utility.SmartSuggestionsEventUtils
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object NativeAdLoader {
  suspend fun loadNativeAds(
    context: Context,
    placementId: String,
    maxAds: Int
  ): List<NativeAdWrapper> =
      suspendCancellableCoroutine {
        val nativeAdManager = NativeAdManager(context, placementId)
        // Both early checks fail the call with an exception before any request is made or logged.
        if (!KillSwitchPrefs.getInstance().isMiAdsEnabled()) {
          it.resumeWithException(Throwable("Mi Ads aren't enabled from backend"))
          return@suspendCancellableCoroutine
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
          it.resumeWithException(Throwable("no internet"))
          return@suspendCancellableCoroutine
        }
        // Shared by the initiation, failure and result log calls so they can be matched.
        val requestId = "${UUID.randomUUID()}"
        SmartSuggestionsEventUtils.apiRequestInitiated(
          SmartSuggestionsEventUtils.TYPE_MI_ADS_SUGGESTIONS,
          "",
          placementId,
          requestId,
          "",
          AnalyticsKeys.TYPE_MI_ADS_PROVIDER,
          AdsPrefs.getInstance().maxMiAdsPerRequest,
          false
        )
        if (LogKeeper.enabled) {
          LogKeeper.addLog(LogKeeper.Log("smart_suggestion_debug", "calling mi ads sdk api", null))
        }
        nativeAdManager.setNativeAdManagerListener(
          object : NativeAdManager.NativeAdManagerListener {
            // Only logs; the coroutine is not resumed here.
            override fun adDisliked(iNativeAd: INativeAd, reason: Int) {
              ErrorEventLogger.logError(
                AnalyticsKeys.TYPE_MI_ADS_PROVIDER,
                BobbleKeyboardService.currentPackageName,
                reason.toString(),
                iNativeAd.adPackageName,
                "kb_home",
                "ad_disliked",
              )
            }

            override fun adFailedToLoad(errorCode: Int) {
              (AdsProviderFactory.createForScreen("kb_smart_suggestions") as SuggestionAdLogger)
                .logAdApiRequestFailed(requestId, errorCode.toString())
              // The isActive check skips a cancelled call and prevents a second resume, which
              // would throw.
              if (it.isActive) it.resumeWithException(Throwable("Ads Failed to load"))
            }

            override fun adLoaded() {
              val adList = nativeAdManager.adList
              val list = mutableListOf<NativeAdWrapper>()
              // Each SDK ad gets its own wrapper, with its own random identifier rather than
              // requestId.
              adList.forEach { ad -> list.add(NativeAdWrapper(ad)) }
              SmartSuggestionsEventUtils.apiResultReceived(
                requestId,
                "",
                SmartSuggestionsEventUtils.TYPE_MI_ADS_SUGGESTIONS,
                placementId,
                AnalyticsKeys.TYPE_MI_ADS_PROVIDER,
                adList.size,
              )
              if (it.isActive) it.resume(list.toList())
            }

            // Clicks and impressions are ignored by this loader.
            override fun adClicked(iNativeAd: INativeAd) {}

            override fun adImpression(iNativeAd: INativeAd) {}
          }
        )
        // Requests up to maxAds ads with image width 80. The listener and the config must both be
        // in place before loadAd starts the request.
        nativeAdManager.setLoadConfig(
          LoadConfigBean.Builder()
            .setNativeAdSize(maxAds)
            .setNativeAdOptionsAB(LoadConfigBean.NativeAdOptions.ADCHOICES_TOP_LEFT)
            .setImgWidth(80)
            .build()
        )
        nativeAdManager.loadAd()
      }
}
