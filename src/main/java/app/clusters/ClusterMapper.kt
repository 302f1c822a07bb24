/*
 * Keeps, for each app package, a map of cluster names to scores, loaded from a JSON file and
 * filled in from a cluster API for packages it has no scores for. A second, score-free mapping is
 * rebuilt from the tags of every list the ads flow emits, and is used only when a package has no
 * server scores. load must run first: it starts the flow collector and reads the cached file.
 * checkForUpdates and updateClusterForPackage both go through updateClusters, which a mutex limits
 * to one run at a time.
 */
package app.clusters

import ads.Category
import android.content.Context
import api.ClusterSDK
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.user_preference.model.ClusterPostBody
import com.quadarix.smart_suggestions.user_preference.model.GetClusterResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.sync.Mutex
import app.ads.store.VelviTecDataStore
import velvitec.model.SuggestionItem

class ClusterMapper(context: Context,
                    private val scope: CoroutineScope,
                    private val installedAppsProcessor: InstalledAppsProcessor,
                    private val newAdsFlow: Flow<List<SuggestionItem>>
) {
    /**
     * Coroutines launched with this context run on Dispatchers.Default, and their uncaught
     * exceptions go to ClusterExceptionHandler.
     */
    private val coroutineScopeContext = ClusterExceptionHandler() + Dispatchers.Default
    data class AppScore(val name: String, val score: Float) {
        /**
         * For example, AppScore("a", 0.5f) prints as "a:0.5".
         */
        override fun toString(): String = "$name:$score"
    }

    companion object

    private val mutex = Mutex()

    private val mappingFilePath = FileUtil.join(context.filesDir, "clusters", "app_mapping.json")
    /**
     * Boxed Float is needed so Moshi can build the nested Map<String, Map<String, Float>> type
     * that is used both to read and to write the file.
     */
    private val mapType = Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Float::class.javaObjectType))

    /**
     * Rebuilt as a whole on every ads emission, with no scores attached.
     */
    private var clustersByPackage = mapOf<String, List<String>>()
    /**
     * Server scores keyed by package and then by normalized cluster name; updateClusters replaces
     * this with a new map instead of changing it in place.
     */
    private var scoresByPackage = mapOf<String, Map<String, Float>>()
    private var loaded = false

    private suspend fun getApiRetryCoolDown(): Long {
        // Stored in seconds; the default is 6 * 60 * 60 = 21600 seconds, which is six hours.
        return VelviTecDataStore.userPersonalisationSettings.getOnce()?.clustersApiCoolDownTimeInSec ?: 6 * 60 * 60L
    }

    private suspend fun getLastClustersUpdatedTime(): Long {
        return VelviTecDataStore.userPersonalisationSettings.getOnce()?.clustersLastUpdatedTimeInSec ?: 0L
    }

    /**
     * A dirty run skips both the force check and the cooldown, and it leaves the stored call
     * timestamp unchanged.
     */
    private suspend fun updateClusters(installedApps: Collection<String>, isDirty: Boolean) {
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "trying to update clusters: isDirty: $isDirty", null))
        // another update is already running
        if (!mutex.tryLock()) return
        try {
            // The server time is in seconds and the client time is in ms, so the server value is
            // multiplied by 1000 first. With a server time of 1000 s, which is 1,000,000 ms, and a
            // client call stored at 900,000 ms, the run is forced.
            val isForceUpdate = if(!isDirty) {
                // check if server updated the cluster settings recently and client doesn't have it in the cache
                val lastServerUpdated = getLastClustersUpdatedTime() * 1000
                val lastClientUpdated = VelviTecDataStore.lastClusterApiCallTimestamp.getOnce() ?: 0L

                if (LogKeeper.enabled)
                    LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "lastServerUpdated: $lastServerUpdated, lastClientUpdated: $lastClientUpdated", null))
                (lastServerUpdated > lastClientUpdated)
            } else false
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "isForceUpdate: $isForceUpdate", null))

            val missingApps = arrayListOf<String>()
            // A forced run requests every installed app again, even ones that already have scores.
            if(!isForceUpdate) {
                installedApps.forEach { pack ->
                    if (!scoresByPackage.containsKey(pack)) missingApps.add(pack)
                }
            } else missingApps.addAll(installedApps)

            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "missing apps count: ${missingApps.size}", null))

            // This return happens before the timestamp is written, so a run with nothing to fetch
            // does not start the cooldown.
            if (missingApps.isEmpty()) return

            if(!isDirty && !isForceUpdate) {
                val lastClientApiCallTime = VelviTecDataStore.lastClusterApiCallTimestamp.getOnce() ?: 0L
                val clientApiCallRetryCoolDown: Long = (getApiRetryCoolDown() * 1000L)
                // With the default cooldown, a call made 5 hours ago (18,000,000 ms, which is not
                // more than 21,600,000 ms) blocks this run.
                if ((System.currentTimeMillis() - lastClientApiCallTime) <= clientApiCallRetryCoolDown) {
                    if (LogKeeper.enabled)
                        LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "can't make API call now, returning", null))
                    return
                }
            }

            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "fetching cluster information from server", null))

            val postBody = buildPostBody(missingApps)
            val response = ClusterSDK.api.getClusters(postBody)
            if (response.isSuccess) {
                val data = response.value as GetClusterResponse
                if (LogKeeper.enabled)
                    LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "fetching cluster success: ${data.clusters?.size ?: 0}", null))
                val newMap = mutableMapOf<String, Map<String, Float>>()
                // Existing scores are copied first, so packages the response leaves out keep their
                // old entries.
                newMap.putAll(scoresByPackage)
                data.clusters?.forEach {
                    val subMap = mutableMapOf<String, Float>()
                    it.clusters.forEach { (key, value) ->
                        subMap[with(Category) { key.normalize() }] = value
                    }
                    // The response's packageId is used as an index into missingApps, which matches
                    // the index that buildPostBody gave each package.
                    newMap[missingApps[it.packageId]] = subMap
                }
                scoresByPackage = newMap
                withContext(Dispatchers.IO) {
                    val json = BobbleCoreSDK.moshi.adapter<Any>(mapType).toJson(newMap)
                    FileUtil.write(mappingFilePath, json)
                }
            } else {
                val exception = (response.value as BobbleResult.Failure).exception
                if (LogKeeper.enabled)
                    LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "fetching cluster failure", exception))
            }

            // The timestamp is written after failures as well as successes, so a failed call also
            // starts the cooldown.
            if(!isDirty)
                VelviTecDataStore.lastClusterApiCallTimestamp.put(System.currentTimeMillis())
        } finally {
            // This unlock also runs on the early returns above, so the mutex is released on every
            // exit.
            mutex.unlock()
        }
    }

    private fun updateClusterMapping(list: List<SuggestionItem>) {
        val newMapping = mutableMapOf<String, List<String>>()
        list.forEach {
            val packageName = it.packageName
            val tags = it.tags
            // Items with no package or no tags are left out of the new mapping.
            if (packageName == null || tags.isNullOrEmpty()) return@forEach
            newMapping[packageName] = tags
        }
        clustersByPackage = newMapping
    }

    /**
     * Server scores come first. If there are none, each ad tag gets a score of 1.0, so tags
     * ["x","y"] give x:1.0 and y:1.0. Otherwise an empty list is returned.
     */
    fun getAppsForPackage(packageName: String): List<AppScore> {
        val scoreMap = scoresByPackage[packageName]
        return if (scoreMap != null) {
            scoreMap.map {
                AppScore(it.key, it.value)
            }
        }
        else {
            clustersByPackage[packageName]?.map {
                AppScore(it, 1.0f)
            } ?: emptyList()
        }
    }

    suspend fun load() {
        // The flag stops a second call from starting another flow collector.
        if (loaded) return
        loaded = true
        scope.launch(coroutineScopeContext) {
            // collectLatest cancels a mapping still being handled when a newer list arrives.
            newAdsFlow.collectLatest {
                if (LogKeeper.enabled)
                    LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "new ads received, updating missing clusters", null))
                updateClusterMapping(it)
            }
        }
        // A missing, unreadable or malformed file leaves the scores as an empty map, so on the
        // next update every installed app counts as missing.
        scoresByPackage = try {
            withContext(Dispatchers.IO) {
                val json = FileUtil.readFile(mappingFilePath)
                json?.let {
                    try {
                        BobbleCoreSDK.moshi.adapter<Any>(mapType).fromJson(it) as? Map<String, Map<String, Float>>
                    } catch (e: Exception) {
                        null
                    }
                } ?: mapOf()
            }
        } catch (e: Throwable) {
            mapOf()
        }
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("upe_cluster_mapper", "cluster mapper initiated, found ${scoresByPackage.size} apps", null))
    }

    /**
     * This runs in the background, so the caller does not wait for the network call.
     */
    fun checkForUpdates() = scope.launch(coroutineScopeContext) {
        updateClusters(installedAppsProcessor.packages, false)
    }

    suspend fun updateClusterForPackage(packageName: String) {
        updateClusters(listOf(packageName), isDirty = true)
    }

    /**
     * Each package maps to its position in the list, and the response uses that position to name
     * the package.
     */
    private fun buildPostBody(pendingApps: List<String>): ClusterPostBody {
        val postBodyMap = mutableMapOf<String, Int>()
        pendingApps.forEachIndexed { index, packageName ->
            postBodyMap[packageName] = index
        }
        return ClusterPostBody(postBodyMap)
    }
}
