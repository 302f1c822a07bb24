/*
 * Fetches the campaign ads list for a placement on the IO dispatcher, using the parameters from
 * the shared getParams and the V4 endpoint. The parsed body, receive time and response source are
 * wrapped in a CampaignAdsResult. Every failure is logged when LogKeeper is enabled and then
 * rethrown to the caller.
 */
package ads2

import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal class QuickSearchNetworkV4 : QuickSearchNetwork() {
    override suspend fun getCampaignAds(packageName: String, placementId: String, duplicateAds: Boolean, adCreativeType: String, disableCache: Boolean): CampaignAdsResult {
        return withContext(Dispatchers.IO) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "getCampaignAdsV4 called", null))
            }
            val params = getParams(packageName, placementId, duplicateAds, adCreativeType)
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "getCampaignAds called for ads api: $packageName   $placementId", null))
            }
            try {
                val cacheControl = if (disableCache) "no-cache" else null
                val okHttpResponse = AdsApiProvider.api.fetchCampaignAdsV4(params, cacheControl)
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("quick-search-network", "getCampaignAds ads api responded a success: $packageName   $placementId", null))
                }
                // getOrThrow throws a failed call into the catch block below.
                val response = okHttpResponse.result.getOrThrow()
                // A successful call without a body is turned into an HttpException so callers get
                // an error instead of a null body.
                val campaignAdsResponseV4 = response.body() ?: throw HttpException(response)
                // A network response means the ads came from the server rather than the OkHttp cache
                val responseSource = if (response.raw().networkResponse != null) ResponseSource.Network() else ResponseSource.OkHttp()
                CampaignAdsResult(campaignAdsResponseV4, response.raw().receivedResponseAtMillis, responseSource)
            } catch (e: Throwable) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("quick-search-network", "getCampaignAds ads api responded a failure at : $packageName   $placementId", e))
                }
                // Rethrowing after logging keeps the failure visible to the caller instead of
                // swallowing it.
                throw e
            }
        }
    }
}
