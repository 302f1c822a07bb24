/*
 * Builds request parameters and calls the ads endpoints through AdsApiProvider, with the campaign
 * list fetch left to subclasses chosen by createNetwork. getParams merges device and client fields
 * from the core SDK builder with user demographics and placement details. getCampaignAdById and
 * the subclass fetches reuse it on the IO dispatcher. Companion helpers cover stale ad ids, web
 * search and card type mapping without needing an instance.
 */
package ads2

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.api.OkHttpResponse
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.toInt
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV4
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource
import com.quadarix.smart_suggestions.data.ad_models.SingleAdResponse
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class QuickSearchNetwork {
    /**
     * Pairs the parsed campaign ads with the time the HTTP response was received and whether it
     * came from the network or the OkHttp cache.
     */
    class CampaignAdsResult(val campaignAdsResponseV4: CampaignAdsResponseV4, val receivedResponseAtMillis: Long, val responseSource: ResponseSource)

    /**
     * Returns the builder's map after adding optional keys, so gender, ageGroup, age and
     * packageName are left out entirely when their value is null rather than sent empty.
     */
    suspend fun getParams(packageName: String?, placementId: String, duplicateAds: Boolean, adCreativeType: String): Map<String, String> {
        val params = BobbleCoreSDK.appController.getApiParamsBuilder().withClientId().withDeviceId()
            .withAdvertisementIdAsync()
            .withLocale()
            .withVersion()
            .withLimitAdTracking()
            .withDeviceModel()
            .withUserAgent()
            .withDeviceLanguage()
            .withDeviceManufacturer().build()
        val adsAppInterface = DirectAdsSDK.adsAppInterface
        val ageGroupAndGender = adsAppInterface.getuserAgeGroupAndGender()
        var ageGroup = ageGroupAndGender.first
        var gender = ageGroupAndGender.second
        val ageAndGender = DirectAdsSDK.adsAppInterface.getuserAgeAndGender()
        val age = ageAndGender.first
        // Gender from the age lookup takes precedence over the age group lookup
        if (ageAndGender.second != null) gender = ageAndGender.second
        if (gender != null) {
            params["gender"] = gender
        }
        if (ageGroup != null) {
            params["ageGroup"] = ageGroup
        }
        if (age != null) {
            params["age"] = age
        }
        packageName?.let {
            params["packageName"] = packageName
        }
        /**
         * These four keys are always set; dupAds carries the duplicateAds flag converted with
         * toInt and then to a string.
         */
        params["placementId"] = placementId
        params["adServerVersion"] = "8"
        params["supportedAdCreativeTypes"] = adCreativeType
        params["dupAds"] = duplicateAds.toInt().toString()
        return params
    }

    /**
     * Fetches one ad by id on the IO dispatcher with the same parameters as the list fetch;
     * disableCache sends a no-cache value as the cache control argument, otherwise null is passed.
     */
    suspend fun getCampaignAdById(id: Int, packageName: String, placementId: String, duplicateAds: Boolean, adCreativeType: String, disableCache: Boolean = false): OkHttpResponse<SingleAdResponse> {
        return withContext(Dispatchers.IO) {
            val params = getParams(packageName, placementId, duplicateAds, adCreativeType)
            val cacheControl = if (disableCache) "no-cache" else null
            AdsApiProvider.api.fetchSingleAd(id, params, cacheControl)
        }
    }

    abstract suspend fun getCampaignAds(packageName: String, placementId: String, duplicateAds: Boolean, adCreativeType: String, disableCache: Boolean): CampaignAdsResult

    companion object {
        suspend fun getStaleAdIds(): StaleAdIds? {
            val params = BobbleCoreSDK.appController.getApiParamsBuilder().withClientId().withDeviceId()
                .withAdvertisementIdAsync()
                .withLocale()
                .withVersion()
                .withLimitAdTracking()
                .withDeviceModel()
                .withUserAgent()
                .withDeviceLanguage()
                .withDeviceManufacturer().build()
            // getOrThrow rethrows a failed call to the caller, while a successful call with no
            // body yields null.
            return AdsApiProvider.api.fetchStaleAdIds(params, null).result.getOrThrow().body()
        }

        suspend fun getWebSearch(packageName: String?, searchString: String): BobbleResult<WebSearchResult> {
            return withContext(Dispatchers.IO) {
                // Web search uses a smaller parameter set that adds GPS coordinates and omits the
                // advertising id and demographics.
                val params = BobbleCoreSDK.appController.getApiParamsBuilder().withDeviceId().withClientId()
                    .withVersion()
                    .withLocale()
                    .withGPSCoordinates()
                    .build()
                if (packageName != null) {
                    params["packageName"] = packageName
                }
                params["searchString"] = searchString
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "websearch api called for $searchString", null))
                }
                AdsApiProvider.baseUrlApi.searchWeb(params)
            }
        }

        /**
         * Passes through the three known card types and maps anything else, including null, to
         * tiles; for example detailsCard stays detailsCard while an unknown value such as carousel
         * becomes tiles.
         */
        fun mapUiType(uiType: String?): String {
            return if(uiType == "detailedTilesCard")"detailedTilesCard"
            else if(uiType == "detailsCard")"detailsCard"
            else if(uiType == "productsCard")"productsCard"
            else "tiles"
        }

        /**
         * Picks the V5 client when the flag is set and the V4 client otherwise.
         */
        fun createNetwork(enableV5AdsApi: Boolean): QuickSearchNetwork {
            return if (enableV5AdsApi) QuickSearchNetworkV5() else QuickSearchNetworkV4()
        }
    }
}
