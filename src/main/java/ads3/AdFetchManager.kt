package ads3

import ads.MintAdFetchManager
import ads2.QuickSearchNetwork
import app.ads.store.StaleAdIdsDataStore
import app.ads.store.VelviTecDataStore
import app.suggestions.placement.PlacementConfigDataStore
import app.suggestions.placement.PlacementIdsDataStore
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.synchronizedMap
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AdFetchStrategy
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.initializations.PlacementItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import velvitec.model.MiAdItem
import velvitec.model.SuggestionItem
import java.util.UUID

/**
 * Fetches the campaign ads of each placement by the placement's fetch strategy (realtime, fetched
 * on app open, prefetched in the background, or tiles), keeps the last response per package on
 * disk, drops stale ad ids and publishes every served list on adsFlow. Mi ads go through the
 * MintAdFetchManager it owns.
 */
class AdFetchManager {

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val mintAdFetchManager = MintAdFetchManager()

    private var bobbleAdsEnabled = false
    private var adsToggleEnabled = false
    private var placementConfigs: Map<String, PlacementItem>? = null
    private var knownPackages: List<String> = emptyList()
    private var fetchStrategies: Map<String, AdFetchStrategy> = emptyMap()
    private var placementEnabled: Map<String, Boolean> = emptyMap()
    private var indices: List<Int>? = null
    private val latestSubRealtimeResponses = synchronizedMap<String, AdResponse>()
    private val prefetchedResponses = synchronizedMap<String, Deferred<AdResponse?>>()
    private val adsChannel = MutableSharedFlow<List<BobbleAdItem>>(replay = 1)

    /**
     * Every ad list served by getCampaignAds, latest first for new collectors.
     */
    val adsFlow: Flow<List<SuggestionItem>> = adsChannel

    private val cacheDirectory by lazy { FileUtil.join(DirectAdsSDK.cacheDir, "campaign-ad-items") }

    fun init() {
        mintAdFetchManager.init()
        scope.launch {
            PlacementConfigDataStore.placementsConfig.getFlow().collect { initPlacementsCoroutine(it) }
        }
        scope.launch {
            VelviTecDataStore.bobbleAdsEnabled.getFlow().collect { initBooleanCoroutine(it) }
        }
        scope.launch {
            val collector = EnabledChangeCollector(this@AdFetchManager)
            VelviTecDataStore.smartSuggestionsEnabled.getFlow().collect { collector(it) }
        }
        scope.launch {
            val collector = StaleAdIdsCollector(this@AdFetchManager)
            StaleAdIdsDataStore.complexData.getFlow().collect { collector(it) }
        }
    }

    fun release() {
        mintAdFetchManager.shutdown()
        scope.cancel()
    }

    /**
     * Starts the app-open fetch of the package's placement when its strategy is prefetchAppOpen.
     */
    fun onApplicationOpened(packageName: String, isPortrait: Boolean) {
        mintAdFetchManager.onApplicationOpened(packageName)
        if (!isAdsEnabled()) return
        val placement = findPlacementForPackage(packageName) ?: return
        if (fetchStrategies[placement]?.type != "prefetchAppOpen") return
        logDebug("app opened: $packageName, portrait: $isPortrait, fetching $placement")
        scope.launch {
            fetchSubRealtimeAdsCoroutine(placement, packageName, "", false)
                ?.let { callUpdateLatestSubRealtimeResponse(placement, packageName, it) }
        }
    }

    /**
     * Starts the background prefetch of every package whose placement uses prefetchBackground.
     */
    fun onPrefetchAds() {
        mintAdFetchManager.onPrefetchAds()
        if (!isAdsEnabled()) return
        knownPackages.forEach { placement ->
            if (fetchStrategies[placement]?.type != "prefetchBackground") return@forEach
            placementConfigs?.get(placement)?.packageLists?.keys?.forEach { packageName ->
                callPrefetchAdForAppType(packageName, "", false)
            }
        }
    }

    /**
     * Drops the app-open responses; they belong to the app the keyboard was open in.
     */
    fun onKbClose() {
        latestSubRealtimeResponses.clear()
    }

    suspend fun fetchSmartSuggestions(placementName: String, packageName: String?, timeout: Long): List<MiAdItem> =
        mintAdFetchManager.getCampaignAds(placementName, packageName ?: "", timeout)

    /**
     * Null when ads are off for the placement or nothing arrives in time. A served response is
     * cleared of stale ids, cached for the package and published on adsFlow.
     */
    suspend fun getCampaignAds(
        placementName: String,
        packageName: String,
        duplicateAds: Boolean,
        loaderTimeout: Long
    ): AdResponse? {
        if (!isAdsEnabled() || placementEnabled[placementName] == false) return null
        val cachePath = FileUtil.join(cacheDirectory, "$packageName.json")
        val response = withTimeoutOrNull(loaderTimeout) {
            when (fetchStrategies[placementName]?.type) {
                "prefetchAppOpen" -> latestSubRealtimeResponses[subRealtimeKey(placementName, packageName)]
                    ?: fetchSubRealtimeAdsCoroutine(placementName, packageName, "", false)
                "prefetchBackground" -> fetchPrefetchAdsCoroutine(packageName, "", false)
                "tiles" -> campaignTilesCoroutine(packageName, "", false)
                else -> loadAds(placementName, packageName, placementConfigs?.get(placementName)?.velviTecConfig?.uiType, duplicateAds)
            }
        } ?: getPackageCacheCoroutine(cachePath, packageName, placementName) ?: return null
        val filtered = filterCampaignsCoroutine(response, placementName)
        putPackageCacheCoroutine(packageName, filtered)
        getCampaignAdsCoroutine(filtered)
        return filtered
    }

    internal suspend fun callLoadAds(packageName: String, packageVersion: String, isAutoIntegrated: Boolean, type: String): AdResponse? {
        val placement = findPlacementForPackage(packageName) ?: return null
        logDebug("load $type ads for $packageName $packageVersion, auto integrated: $isAutoIntegrated")
        return loadAds(placement, packageName, type, false)
    }

    internal fun callPrefetchAdForAppType(packageName: String, packageVersion: String, isBobbleApp: Boolean): Deferred<AdResponse?> {
        // A prefetch still in flight for the package is shared rather than started again.
        prefetchedResponses[packageName]?.takeIf { it.isActive }?.let { return it }
        return scope.async {
            logDebug("prefetch for $packageName $packageVersion, bobble app: $isBobbleApp")
            val placement = findPlacementForPackage(packageName) ?: return@async null
            loadAds(placement, packageName, placementConfigs?.get(placement)?.velviTecConfig?.uiType, false)
        }.also { prefetchedResponses[packageName] = it }
    }

    internal fun getAdForRealtime(subType: String, packageName: String, packageVersion: String, isAutoIntegrated: Boolean, uiType: String?): Deferred<AdResponse?> =
        scope.async {
            logDebug("realtime ads for $subType, $packageName $packageVersion, auto integrated: $isAutoIntegrated")
            loadAds(subType, packageName, uiType, false)
        }

    internal fun getPlacementConfigs(): Map<String, PlacementItem>? = placementConfigs

    internal fun getIndices(): List<Int>? = indices

    /**
     * Keeps the ad; the ad server type is only logged.
     */
    internal fun callFilterAndAddItem(googleAdServerType: String, adItem: BobbleAdItem, filteredItems: MutableList<BobbleAdItem>) {
        logDebug("filter ${adItem.campaignAdModel.id} for $googleAdServerType")
        filteredItems.add(adItem)
    }

    internal fun getAdsChannel(): MutableSharedFlow<List<BobbleAdItem>> = adsChannel

    internal fun logDebug(message: String) {
        if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("ad_fetch_manager", message, null))
    }

    internal fun callUpdateLatestSubRealtimeResponse(subType: String, packageName: String, response: AdResponse) {
        latestSubRealtimeResponses[subRealtimeKey(subType, packageName)] = response
    }

    internal fun getCacheDirectory(): String = cacheDirectory

    internal fun setBobbleAdsEnabled(enabled: Boolean) {
        bobbleAdsEnabled = enabled
    }

    internal fun setAdsToggleEnabled(enabled: Boolean) {
        adsToggleEnabled = enabled
    }

    internal fun setPlacementConfigs(configs: Map<String, PlacementItem>?) {
        placementConfigs = configs
    }

    internal fun setKnownPackages(packages: List<String>) {
        knownPackages = packages
    }

    internal fun setFetchStrategies(strategies: Map<String, AdFetchStrategy>) {
        fetchStrategies = strategies
    }

    internal fun setPlacementEnabled(enabled: Map<String, Boolean>) {
        placementEnabled = enabled
    }

    internal fun setIndices(ids: List<Int>?) {
        indices = ids
    }

    private fun isAdsEnabled() = bobbleAdsEnabled && adsToggleEnabled

    private fun subRealtimeKey(subType: String, packageName: String) = "$subType:$packageName"

    private fun findPlacementForPackage(packageName: String): String? {
        val configs = placementConfigs ?: return null
        return configs.keys.find { configs[it]?.packageLists?.containsKey(packageName) == true }
    }

    /**
     * One ads call for the placement; each ad gets the placement id and this request's id.
     */
    private suspend fun loadAds(placementName: String, packageName: String, uiType: String?, duplicateAds: Boolean): AdResponse? {
        val placementId = PlacementIdsDataStore.getPlacementId(placementName)
        val network = QuickSearchNetwork.createNetwork(VelviTecDataStore.v5AdsApiEnabled.getOnce() ?: false)
        val result = try {
            network.getCampaignAds(packageName, placementId, duplicateAds, QuickSearchNetwork.mapUiType(uiType), false)
        } catch (e: Throwable) {
            logDebug("ads call failed for $placementName: $e")
            return null
        }
        val requestId = UUID.randomUUID().toString()
        return AdResponse(
            ads = result.campaignAdsResponseV4.ads.mapIndexed { index, ad -> BobbleAdItem(ad, index, placementId, requestId) },
            fixedPositions = result.campaignAdsResponseV4.fixedPositions,
            cacheTimestamp = result.receivedResponseAtMillis,
            responseSource = result.responseSource
        )
    }
}
