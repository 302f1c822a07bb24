/*
 * Builds story-ad payloads from campaign ads in two ways: one ad fetched by its id, or a batch
 * gathered through an ad source. Both paths read the placement config from the instance's cache
 * manager, resolve a placement id and map each campaign ad into a VelviTecStoryResponsePayload,
 * skipping ads without a story id. The class owns a main-thread coroutine scope, which it hands to
 * the ad source in the batch path, and a lazily built fetcher shared by every batch call.
 * cancelScope cancels that scope, and the scope is never recreated.
 */
package ads3

import ads.velvitec.UniqueArrayList
import ads.velvitec.getStoreType
import ads2.CampaignAdsFetcher
import ads2.QuickSearchNetwork
import app.ads.store.VelviTecDataStore
import app.suggestions.placement.PlacementIdsDataStore
import ads5.BobbleAdSource
import ads5.SuggestionSource
import com.quadarix.bobblesdk.core.story_ads.AdStoryType
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.SingleAdResponse
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import velvitec.model.SuggestionItem
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import retrofit2.Response

class DalnoTroApiCaller {
    /**
     * Uncaught failures in coroutines launched in this scope go to LoggingExceptionHandler, which
     * records them only when LogKeeper is enabled and otherwise does nothing with them.
     */
    val scope =
        MainScope() + LoggingExceptionHandler()
    private val cache by lazy {
        CampaignAdsFetcher()
    }

    /**
     * Extends AbstractCoroutineContextElement with the CoroutineExceptionHandler key, so it can be
     * added to the scope with + like any other context element.
     */
    private class LoggingExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            throwable: Throwable,
        ) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "QuickSearchView",
                        "Something went wrong",
                        throwable,
                    ),
                )
            }
        }
    }

    /**
     * Returns null when the network result failed, when the body is not a SingleAdResponse, when
     * it holds no ad, or when the ad has no story id.
     */
    suspend fun getAdById(
        adId: Int,
        adStoryType: AdStoryType,
        adServiceInstance: AdServiceInstance?,
        deepLinkSource: String,
    ): VelviTecStoryResponsePayload? {
        val adCacheManager = adServiceInstance?.adCacheManager
        // When the instance or its cache manager is null, this is null, and
        // cache?.first.toString() then passes the text "null" to getPlacementId.
        val cache: Pair<String, VelviTecConfig>? =
            adCacheManager?.getConfigSynchronous(adStoryType.placementKey, adStoryType.placementFieldType)
        val configId: String = PlacementIdsDataStore.getPlacementId(cache?.first.toString())
        val adConfig: VelviTecConfig? = cache?.second
        val uiType: String = QuickSearchNetwork.mapUiType(adConfig?.uiType)
        // A missing stored value counts as false.
        val enabledOnce = VelviTecDataStore.v5AdsApiEnabled.getOnce() ?: false
        val createNetwork =
            QuickSearchNetwork.createNetwork(
                enabledOnce,
            )
        // getOrNull turns a failed result into null, so failures end as a null return instead of
        // an exception.
        val result = createNetwork.getCampaignAdById(
            adId,
            adStoryType.placementKey,
            configId,
            false,
            uiType,
        ).result.getOrNull()

        // The safe casts give null for anything that is not a Response or whose body is not a
        // SingleAdResponse.
        val singleAdResponse = (result as? Response<*>)?.body() as? SingleAdResponse
        // Wrapping the ad in a BobbleAdItem lets the mapping below read the same fields as the
        // batch path. The priority of 0 and the empty request identifier are fixed values.
        val bobbleAdItem =
            singleAdResponse?.ad?.run {
                BobbleAdItem(
                    campaignAdModel = this,
                    priority = 0,
                    placementId = configId,
                    apiRequestIdentifier = "",
                )
            }
        return bobbleAdItem?.run {
            // A missing story id makes run return null, so the whole call returns null.
            val intId = campaignAdModel.storyId?.toInt() ?: return@run null
            // adIndex is always 0 here. adIdentifierId gets a new random UUID on each call, and
            // actionType falls back to "browser".
            VelviTecStoryResponsePayload(
                storyId = intId,
                packageName = packageName ?: "",
                adPackageName = packageName ?: "",
                adCategory = title ?: "",
                adProvider = type,
                internalAdId = position.toString(),
                adIndex = 0,
                adPartner = subtitle ?: "",
                domainName = dynamicTitle ?: "",
                revenueModel = imageUrl ?: "",
                placementId = placementId,
                adIdentifierId = UUID.randomUUID().toString(),
                clickTrackers = campaignAdModel.trackers?.click,
                impressionTrackers = campaignAdModel.trackers?.impression,
                deepLinkSource = deepLinkSource,
                actionType = campaignAdModel.actionType ?: "browser",
                clickUrl = campaignAdModel.clickURL,
                deepLink = campaignAdModel.deeplink,
            )
        }
    }

    /**
     * Runs on the IO dispatcher. It returns an empty list when the instance or its config is
     * missing.
     */
    suspend fun parseAdsApiResponse(
        adServiceInstance: AdServiceInstance?,
        adStoryType: AdStoryType,
    ): List<VelviTecStoryResponsePayload> =
        withContext(Dispatchers.IO) {
            val adCacheManager = adServiceInstance?.adCacheManager
            val cache =
                adCacheManager?.getConfig(
                    adStoryType.placementKey,
                    adStoryType.placementFieldType,
                    true,
                    true,
                )
            val l = cache
            if (adServiceInstance == null || l == null) {
                return@withContext emptyList()
            }
            val v = l.second
            // The language is fixed to "en". The store type is derived from the config's app type
            // together with the placement key.
            val config =
                SuggestionSource.Config(
                    adStoryType.placementKey,
                    l.first,
                    "en",
                    v.loaderTimeout,
                    getStoreType(
                        v.appType,
                        adStoryType.placementKey,
                    ),
                    v.appType,
                    v.mediationAlgoSettings,
                    PlacementIdsDataStore.getPlacementId(l.first),
                )
            // The ad source receives this class's scope, so after cancelScope it runs with a
            // cancelled scope.
            val adSource =
                BobbleAdSource(
                    config,
                    scope,
                    adServiceInstance,
                    this@DalnoTroApiCaller.cache,
                    true,
                )
            // The prefetched data is handed to getNonTypingStateData, which fills uniqueArrayList.
            val prefetch =
                adSource.prefetch()
            val uniqueArrayList = UniqueArrayList<SuggestionItem>()
            adSource.getNonTypingStateData(
                prefetch,
                uniqueArrayList,
                true,
            )
            // Keeps only BobbleAdItems that have a story id. Given [ad with storyId 5, a non-ad
            // suggestion, ad with storyId null], only the first one survives.
            val list = uniqueArrayList
                .filterIsInstance<BobbleAdItem>()
                .filter {
                    it.campaignAdModel.storyId != null
                }
            // The index counts positions after filtering, so with the example above that ad gets
            // adIndex 0.
            list.mapIndexedNotNull { index, bobbleAdItem ->
                val intId = bobbleAdItem.campaignAdModel.storyId?.toInt() ?: return@mapIndexedNotNull null
                VelviTecStoryResponsePayload(
                    storyId = intId,
                    packageName = bobbleAdItem.packageName ?: "",
                    adPackageName = bobbleAdItem.packageName ?: "",
                    adCategory = bobbleAdItem.title ?: "",
                    adProvider = bobbleAdItem.type,
                    internalAdId = bobbleAdItem.position.toString(),
                    adIndex = index,
                    adPartner = bobbleAdItem.subtitle ?: "",
                    domainName = bobbleAdItem.dynamicTitle ?: "",
                    revenueModel = bobbleAdItem.imageUrl ?: "",
                    placementId = bobbleAdItem.placementId,
                    adIdentifierId = UUID.randomUUID().toString(),
                    clickTrackers = bobbleAdItem.campaignAdModel.trackers?.click,
                    impressionTrackers = bobbleAdItem.campaignAdModel.trackers?.impression,
                    actionType = bobbleAdItem.campaignAdModel.actionType ?: "browser",
                    clickUrl = bobbleAdItem.campaignAdModel.clickURL,
                    deepLink = bobbleAdItem.campaignAdModel.deeplink,
                )
            }.distinct()
        }


    /**
     * Cancels the class scope for good. The val is never reassigned.
     */
    fun cancelScope() {
        scope.cancel()
    }


}
