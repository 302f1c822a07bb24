/*
 * Fetches ad items for a placement according to a per-placement strategy type taken from placement
 * config, and warms session caches ahead of requests. init collects the placement config flow and
 * fills the strategy map, the enabled flags and the placement-to-appType map; getCampaignAds then
 * routes each request by strategy type to app-open, realtime, background-prefetch or plain loading
 * under a timeout. onApplicationOpened and onPrefetchAds start loads whose results land in caches
 * keyed by appType. In-flight Deferreds are kept in maps so later callers await them instead of
 * issuing a second request. All work runs in one scope that shutdown cancels, and until init's
 * collector has run every appType lookup misses, so fetches return empty lists.
 */
package ads

import android.os.SystemClock
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.synchronizedMap
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.MintAdFetchStrategy
import com.quadarix.smart_suggestions.initializations.PlacementItem
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import velvitec.model.MiAdItem
import app.suggestions.placement.PlacementConfigDataStore
import app.ads.store.MintAdsPlacementIdDataStore
import app.ads.store.VelviTecDataStore

class MintAdFetchManager {
    /**
     * Replaced on every config emission in init; findPlacementForPackage searches it.
     */
    private var placementItems: Map<String, PlacementItem>? = null
    /**
     * Last package passed to onApplicationOpened; a repeat of the same package returns early.
     */
    private var currentPackage: String? = null
    /**
     * SupervisorJob keeps one failed async or launch from cancelling the scope and its other
     * children.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Reassigned as a whole by init rather than edited in place; a placement without an entry gets
     * a default MintAdFetchStrategy in getCampaignAds.
     */
    private var adStrategies = synchronizedMap<String, MintAdFetchStrategy>()
    /**
     * Readers differ on a missing entry: fetchPrefetchAds and onApplicationOpened need an explicit
     * true, while onPrefetchAds skips only an explicit false.
     */
    private var prefetchEnabled = synchronizedMap<String, Boolean>()

    private val cacheDir by lazy {
        FileUtil.join(DirectAdsSDK.cacheDir, "mint-ad-items")
    }

    /**
     * Parallelism of 1 keeps the onApplicationOpened and onPrefetchAds blocks from running on two
     * threads at once.
     */
    private val limitedDispatcher = Dispatchers.Default.limitedParallelism(1)
    /**
     * Keyed by package name and stamped when an app-open load starts, so the throttle in
     * onApplicationOpened counts from the start of the last request.
     */
    private val lastApiCallTimes = synchronizedMap<String, Long>()
    /**
     * Placement key to in-flight realtime load; fetchSubRealtimeAds awaits it before making its
     * own call.
     */
    private val ongoingCalls = synchronizedMap<String, Deferred<List<MiAdItem>>>()
    /**
     * Keyed by appType, so placements that map to the same appType share prefetched results.
     */
    private val prefetchedAds = synchronizedMap<String, List<MiAdItem>>()
    /**
     * Keyed by appType and stamped when a prefetch starts, not when it finishes.
     */
    private val prefetchTimes = synchronizedMap<String, Long>()

    /**
     * Count passed to getMiAds; init overwrites it from the data store and falls back to 10.
     */
    private var adsLimit = 10

    /**
     * for each appType storing a deferred so that we can wait for its result when needed
     */
    private val ongoingPrefetchCalls = synchronizedMap<String, Deferred<List<MiAdItem>>>()

    /**
     * to synchronize access to the prefetchCalls
     */
    private val fetchLock = ReentrantLock()

    /**
     * map of placement_key: appType
     */
    private val placementAppTypes = synchronizedMap<String, String?>()

    /**
     * ads saved per appType for the current session
     */
    private val packageBasedCache = synchronizedMap<String, List<MiAdItem>>()

    private var placementKeys = listOf<String>()

    /**
     * Tries three sources in order: an in-flight realtime load, the session cache, then a direct
     * call with whatever budget is left. For example, with a 1000 ms timeout and 300 ms spent
     * awaiting, the direct call gets 700 ms.
     */
    private suspend fun fetchSubRealtimeAds(
        placementName: String,
        timeout: Long,
    ): List<MiAdItem> {
        val startTime = SystemClock.elapsedRealtime()
        // Yields null at once when no load is in flight, and also on timeout or when the awaited
        // load throws.
        val data = withTimeoutOrNull(timeout) {
            try {
                ongoingCalls[placementName]?.await()
            } catch (e: Exception) {
                // ignore
                null
            }
        }

        if (data != null) {
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "ongoing call was found, returning data from there", null))
            return data
        }

        // Cache is keyed by the placement's appType, so a load for another placement with the same
        // appType also counts.
        getPlacementIdBasedCache(placementName)?.run {
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "previous cache was found, returning data from there", null))
            return this
        }

        // calculating how much time is remaining starting now
        val endTime = SystemClock.elapsedRealtime()
        val elapsedTime = endTime - startTime
        // If the wait used up the whole timeout, remainingTime is zero or negative and withTimeout
        // below throws at once.
        val remainingTime = timeout - elapsedTime
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "timeout was: $timeout, time remaining: $remainingTime", null))

        if (remainingTime > 0L) {
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "making realtime call", null))
        }

        val appType = placementAppTypes[placementName] ?: return emptyList()
        // Results of this direct call are returned but not written to any cache.
        return withTimeout(remainingTime) {
            val adItems = mutableListOf<MiAdItem>()
            val miAds = DirectAdsSDK.adsAppInterface.getMiAds(appType, adsLimit)
            miAds.forEach { ad ->
                adItems.add(MiAdItem(ad, ad.apiRequestIdentifier, appType))
            }
            adItems.toList()
        }
    }

    /**
     * Without a package the load is neither tracked nor cached. With one, the result is stored in
     * packageBasedCache and the entry in ongoingCalls is removed in the same block.
     */
    private fun getAdForRealtime(placementName: String, packageName: String?): Deferred<List<MiAdItem>> {
        if (packageName == null) {
            return coroutineScope.async {
                loadAds(placementName)
            }
        }

        lastApiCallTimes[packageName] = SystemClock.elapsedRealtime()
        // Lazy start puts the Deferred in ongoingCalls before its body can run, so a fast
        // completion cannot remove the entry before it is added.
        val deferredResult = coroutineScope.async(start = CoroutineStart.LAZY) {
            loadAds(placementName).also {
                putPackageBasedCache(placementName, it)
                ongoingCalls -= placementName
            }
        }.also {
            ongoingCalls[placementName] = it
            it.start()
        }
        return deferredResult
    }

    private fun findPlacementForPackage(packageName: String): String? {
        // Local copy because init may replace the field while this runs; with several matches the
        // map's key order decides which placement wins.
        val items = placementItems
        return items?.keys?.find { key ->
            items[key]?.packageLists?.containsKey(packageName) == true
        }
    }

    /**
     * Maps each ad to a MiAdItem carrying its request identifier and appType; no timeout and no
     * caching here, so callers add both as needed.
     */
    private suspend fun loadAds(placementName: String): List<MiAdItem> {
        val appType = placementAppTypes[placementName] ?: return emptyList()
        val adItems = mutableListOf<MiAdItem>()
        val miAds = DirectAdsSDK.adsAppInterface.getMiAds(appType, adsLimit)
        miAds.forEach { ad ->
            val item = MiAdItem(
                ad,
                ad.apiRequestIdentifier,
                appType
            )
            adItems.add(item)
        }
        return adItems.toList()
    }

    private fun prefetchAdForAppType(placementName: String) : Deferred<List<MiAdItem>> {
        // The lock makes stamping, creating and registering the Deferred one step relative to
        // other callers.
        fetchLock.withLock {
            // A placement without an appType is recorded under the empty-string key.
            val appType = placementAppTypes[placementName] ?: ""
            prefetchTimes[appType] = SystemClock.elapsedRealtime()
            // Lazy start registers the Deferred before its body runs, for the same reason as in
            // getAdForRealtime.
            val deferredResult = coroutineScope.async(start = CoroutineStart.LAZY) {
                try {
                    loadAds(placementName).also {
                        // saved result for successful prefetch call
                        prefetchedAds[appType] = it
                    }
                } finally {
                    // Runs on success and on failure, while prefetchedAds is written only on
                    // success.
                    ongoingPrefetchCalls -= placementName
                }
            }.also {
                // saving the deferred so that other callers can wait for it
                ongoingPrefetchCalls[placementName] = it
                it.start()
            }
            return deferredResult
        }
    }

    private suspend fun fetchPrefetchAds(
        placementName: String,
        timeout: Long,
    ): List<MiAdItem> {
        // 1. check if previous prefetch was successful, if yes, return it
        // 2. check if prefetch is already ongoing, if yes, wait for it
        // 3. launch a prefetch call and wait for it

        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "ongoing call found, returning", null))

        // Needs an explicit true; a placement without a flag gets an empty list.
        if (prefetchEnabled[placementName] != true) return emptyList()

        val appType = placementAppTypes[placementName] ?: return emptyList()
        prefetchedAds[appType]?.run {
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "last known successful prefetch was found, returning", null))
            return this
        }

        // trying out ongoing calls
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "trying out ongoing calls", null))

        ongoingPrefetchCalls[placementName]?.let {
            // This await has no timeout, and an exception from the prefetch reaches the caller.
            val data = it.await()
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "last prefetch call was successful, returning", null))
            return data
        }

        // The timeout only stops waiting: the Deferred belongs to coroutineScope, so it keeps
        // running and still fills prefetchedAds if it succeeds.
        return withTimeout(timeout) {
             prefetchAdForAppType(placementName).await()
        }
    }

    /**
     * Any exception, a timeout included, falls back to the session cache, and is rethrown only
     * when no cache entry exists.
     */
    private suspend fun fetchRealtimeAds(placementName: String, timeout: Long): List<MiAdItem> {
        return try {
            val appType = placementAppTypes[placementName] ?: return emptyList()
            withTimeout(timeout) {
                val adItems = mutableListOf<MiAdItem>()
                val miAds = DirectAdsSDK.adsAppInterface.getMiAds(appType, adsLimit)
                miAds.forEach { ad ->
                    val item = MiAdItem(
                        ad,
                        ad.apiRequestIdentifier,
                        appType
                    )
                    adItems.add(item)
                }
                adItems.toList()
            }
        } catch (e: Exception) {
            getPlacementIdBasedCache(placementName) ?: throw e
        }
    }

    suspend fun getCampaignAds(
        placementName: String,
        packageName: String,
        timeout: Long
    ): List<MiAdItem> {
        val adStrategy = adStrategies[placementName] ?: MintAdFetchStrategy()
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "adFetchStrategy: $adStrategy", null))

        // Any type string not matched here, including whatever a default MintAdFetchStrategy
        // carries, takes the plain load under the timeout.
        return when(adStrategy.type) {
            "prefetchAppOpen" -> {
                fetchSubRealtimeAds(
                    placementName,
                    timeout,
                )
            }

            "realtime" -> {
                fetchRealtimeAds(
                    placementName,
                    timeout
                )
            }

            "prefetchBackground" -> {
                fetchPrefetchAds(
                    placementName,
                    timeout
                )
            }

            else -> {
                withTimeout(timeout) {
                    loadAds(placementName)
                }
            }
        }
    }

    fun onApplicationOpened(packageName: String) {
        // Checked on the caller's thread before any launch, so a second call with the same package
        // is dropped even if the first launch stopped early.
        if (packageName == currentPackage) return
        currentPackage = packageName
        // prefetch logic
        coroutineScope.launch(limitedDispatcher) {
            val adsEnabled = VelviTecDataStore.miAdsEnabled.getOnce() == true
            if (!adsEnabled) return@launch

            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "app opened: $packageName", null))

            val adType = findPlacementForPackage(packageName) ?: return@launch
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion_debug", "appType for prefetchAppOpen is $adType", null))

            if (prefetchEnabled[adType] != true) return@launch

            val strategy = adStrategies[adType] ?: return@launch

            if (strategy.type != "prefetchAppOpen") return@launch

            // A package never loaded counts as time 0. With cacheDurationMillis 60000, a last call
            // at 100000 and a current time of 150000, the difference is 50000 and no load starts.
            val lastCallTime = lastApiCallTimes[packageName] ?: 0L
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion_debug", "is api call minimum time interval over?: ${
                (SystemClock.elapsedRealtime() - lastCallTime) > strategy.cacheDurationMillis}", null))

            if (SystemClock.elapsedRealtime() - lastCallTime > strategy.cacheDurationMillis) {
                // getAdForRealtime returns right after starting its async in coroutineScope; the
                // result is read later through ongoingCalls or packageBasedCache.
                launch {
                    getAdForRealtime(adType, packageName)
                }
            }
        }
    }

    fun shutdown() {
        // After cancel, later launch and async calls in this scope do not run, so the manager
        // cannot be reused; maps not cleared here keep their entries.
        coroutineScope.cancel()
        prefetchTimes.clear()
        prefetchedAds.clear()
        lastApiCallTimes.clear()
    }

    /**
     * Despite the name, the lookup uses the appType mapped from the placement; a null placement
     * name or a missing mapping gives null.
     */
    private suspend fun getPlacementIdBasedCache(placementName: String?): List<MiAdItem>? {
        return withContext(Dispatchers.IO) {
            try {
                if (placementName == null) null
                else {
                    val placementId = placementAppTypes[placementName] ?: return@withContext null
                    packageBasedCache[placementId]
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    private suspend fun putPackageBasedCache(
        placementName: String,
        data: List<MiAdItem>
    ) {
        withContext(Dispatchers.IO) {
            try {
                val placementId = placementAppTypes[placementName] ?: return@withContext
                // Overwrites the entry for the appType, so placements sharing an appType replace
                // each other's results.
                packageBasedCache[placementId] = data
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The returned Job lets the caller join or cancel the scan, but prefetches it starts run in
     * coroutineScope and are not awaited.
     */
    fun onPrefetchAds(): Job {
        return coroutineScope.launch(limitedDispatcher) {
            val adsEnabled = VelviTecDataStore.miAdsEnabled.getOnce() == true
            if (!adsEnabled) return@launch

            // for each placement with prefetchBackGround strategy
            for ((key, strategy) in adStrategies) {
                if (strategy.type != "prefetchBackground") continue
                // A missing flag counts as enabled here, so such a placement is prefetched even
                // though fetchPrefetchAds returns empty for it.
                val isPrefetchEnabledForAppType = prefetchEnabled[key] != false
                if (!isPrefetchEnabledForAppType) continue
                val appType = placementAppTypes[key] ?: continue
                val lastPrefetchedTime = prefetchTimes[appType] ?: 0L

                // Throttled per appType by the time the last prefetch started, as in
                // onApplicationOpened.
                if (SystemClock.elapsedRealtime() - lastPrefetchedTime > strategy.cacheDurationMillis) {
                    // prefetching for this appType
                    prefetchAdForAppType(key)
                }
            }
        }
    }


    fun init() {
        coroutineScope.launch {
            // Read once when init starts; later changes to the stored value are not picked up.
            adsLimit = VelviTecDataStore.maxAdsPerRequest.getOnce() ?: 10
            // The collector runs for the life of the scope, and each emission rebuilds the maps.
            PlacementConfigDataStore.placementsConfig.getFlow().collect { value ->
                placementItems = value
                // Keys are taken even for placements without velviTecConfig. Only
                // configured placements receive a strategy, flag and appType.
                placementKeys = value?.keys?.toList() ?: listOf()
                val localAdFetchStrategy = synchronizedMap<String, MintAdFetchStrategy>()
                val localPrefetchEnabledFlags = synchronizedMap<String, Boolean>()
                value?.forEach { (key, placementItem) ->
                    placementItem?.velviTecConfig?.let { config ->
                        localAdFetchStrategy[key] = config.mintAdFetchStrategy
                        localPrefetchEnabledFlags[key] = config.enableMIAds
                        // Falls back to the "DEFAULT" entry; if both are absent a null is stored
                        // and lookups for that placement return empty lists.
                        val appType = MintAdsPlacementIdDataStore.placementIds[key]
                            ?: MintAdsPlacementIdDataStore.placementIds["DEFAULT"]
                        // Written in place and never cleared, so placements dropped from the
                        // config keep their appType.
                        placementAppTypes[key] = appType
                    }
                }
                // Filled maps are swapped in whole, so readers see either the old or the new set,
                // never a half-built one.
                adStrategies = localAdFetchStrategy
                prefetchEnabled = localPrefetchEnabledFlags
            }
        }
    }
}
