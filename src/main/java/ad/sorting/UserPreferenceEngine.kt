/*
 * Keeps a set of preference buckets that score app clusters, feeds them app use, click, install
 * and time-decay events, and merges their scores into one weighted list. init starts the work: it
 * loads the installed-app cache, reads the saved preference data, and watches the personalisation
 * settings. Those settings set the enable flag that gates the event handlers and supply the bucket
 * list passed to updateBuckets. Each handler turns a package into clusters through the cluster
 * mapper and passes them to every active bucket. init and the handlers run on the engine's
 * one-at-a-time context, but combinedPreferences, dumpPreferences and flush run on the caller's
 * context.
 */
package ad.sorting

import android.content.Context
import app.ads.store.VelviTecDataStore
import app.ads.store.UserPreferenceDataStore
import app.clusters.ClusterMapper
import app.clusters.InstalledAppsProcessor
import ads.Category
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.user_preference.bucket.ServerDerivedBucket
import com.quadarix.smart_suggestions.user_preference.bucket.SuggestedAppsBucket
import com.quadarix.smart_suggestions.user_preference.bucket.TrendingClusterBucket
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import com.quadarix.smart_suggestions.user_preference.model.Source
import com.quadarix.smart_suggestions.user_preference.model.UserPreferenceData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import velvitec.model.SuggestionItem
import userpreference.ClusterPreferenceBucket
import userpreference.PreferenceAccumulator
import userpreference.SecondaryPreferenceBucket
import userpreference.UserPreference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UserPreferenceEngine(
    private val context: Context,
    val scope: CoroutineScope,
    newAdsFlow: Flow<List<SuggestionItem>>
) {

    /**
     * Set only from the enable flag of non-null settings; while it is false, every event handler
     * returns without touching the buckets.
     */
    private var initialized = false
    /**
     * The cache-load job. The install collector and the cluster loads join it first, so they start
     * only after the cache has loaded.
     */
    private var syncJob: Job? = null
    private val cacheStore = InstalledAppsProcessor(context)
    private val clusterManager = ClusterMapper(context, scope, cacheStore, newAdsFlow)
    /**
     * Latest saved preference data, refreshed from the store; it is only read when a bucket is
     * created, to seed that bucket's scores.
     */
    private var preferenceData: UserPreferenceData = UserPreferenceData(emptyMap())

    // All engine work runs one at a time; failures are only logged
    private val coroutineContext =
        EngineExceptionHandler(CoroutineExceptionHandler).plus(
            Dispatchers.Default.limitedParallelism(1)
        )

    /**
     * Orders by descending score, so scores 0.2 and 0.9 sort as 0.9, 0.2; dumpPreferences is its
     * only user.
     */
    private class ScoreComparator : Comparator<UserPreference> {
        override fun compare(o1: UserPreference, o2: UserPreference): Int {
            return o2.score.compareTo(o1.score)
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so it takes the place of the default
     * handler in the engine context; when logging is off, the exception is dropped.
     */
    private class EngineExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("upe_engine", "something went wrong", exception))
            }
        }
    }

    /**
     * Active buckets keyed by their settings name; updateBuckets replaces the whole map rather
     * than changing it in place.
     */
    private var buckets: Map<String, UserPreferenceBucket> = emptyMap()

    /**
     * The log line comes before the name check, so an unknown name is logged as created and then
     * returns null, which updateBuckets filters out. The new bucket starts from the saved scores
     * stored under its name, or from an empty map.
     */
    private fun createBucket(bucket: Bucket): UserPreferenceBucket? {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "new bucket created: ${bucket.name}", null))
        }
        val preferences = preferenceData.preferences[bucket.name] ?: emptyMap()
        val newBucket = when (bucket.name) {
            "suggested_app" -> SuggestedAppsBucket(
                bucket,
                scope,
                preferences
            )

            "server_driven" -> ServerDerivedBucket(
                bucket,
                context,
                scope,
                preferences
            )

            "app_install" -> SecondaryPreferenceBucket(
                bucket,
                preferences
            )

            "trending" -> TrendingClusterBucket(bucket, context, scope, preferences)
            "app_click" -> ClusterPreferenceBucket(bucket, preferences)
            else -> return null
        }
        return newBucket
    }

    /**
     * Stored entries are overlaid by name with the current bucket scores, so entries for buckets
     * that are not active stay in the store and seed them again if they come back.
     */
    private suspend fun savePreferences() {
        val currentData = UserPreferenceDataStore.complexData.getOnce()
        val savedPreferences = currentData?.preferences?.toMutableMap() ?: mutableMapOf()
        savedPreferences.putAll(buckets.mapValues { it.value.preferences })
        // The write is NonCancellable so that a cancelled caller, such as the collectLatest block
        // when new settings arrive, cannot abort it halfway.
        withContext(NonCancellable) {
            UserPreferenceDataStore.complexData.put(
                UserPreferenceData(
                    savedPreferences
                )
            )
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("upe_engine", "engine closed, saved data successfully", null))
            }
        }
    }

    /**
     * Saving comes first so that the scores of buckets about to be reset are kept in the store.
     * With duplicate names, associateBy keeps the last bucket.
     */
    private suspend fun updateBuckets(updatedBuckets: List<Bucket>) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "buckets updated", null))
        }
        savePreferences()
        val oldBuckets = buckets
        buckets = updatedBuckets
            .map { bucket ->
                oldBuckets[bucket.name]?.settings = bucket
                oldBuckets[bucket.name] ?: createBucket(bucket)
            }.filterNotNull().associateBy {
                it.settings.name
            }
        // Any bucket left out of the new list is reset, after its scores were saved above.
        oldBuckets.forEach {
            if (!buckets.containsKey(it.key)) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("upe_engine", "bucket closed: ${it.key}", null))
                }
                oldBuckets[it.key]?.reset()
            }
        }
    }

    /**
     * Nothing is built unless logging is on. The dump lists each bucket's scores and then the
     * combined list, highest first.
     */
    fun dumpPreferences() {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_engine",
                    buildString {
                        append("dumping preferences: ")
                        append(buildString {
                            buckets.forEach {
                                val bucket = it.value
                                appendLine()
                                append("----bucket: ${bucket.settings.name}")
                                bucket.preferences.forEach {
                                    appendLine()
                                    append("--------preference: ${it.key} - ${it.value.score}")
                                }
                            }
                            appendLine()
                            append("combined user preferences: ${combinedPreferences().sortedWith(ScoreComparator())}")
                        })
                    }, null)
            )
        }
    }

    /**
     * Sums score times weightage per key across all buckets and records one Source for each
     * contributing bucket. For example, weightage 0.5 with score 0.4 plus weightage 2 with score
     * 0.1 gives 0.4 with two sources. The result is not sorted.
     */
    fun combinedPreferences(): List<UserPreference> {
        val out = mutableMapOf<String, PreferenceAccumulator>()
        buckets.forEach { (_, bucket) ->
            for ((packageName, properties) in bucket.preferences) {
                val existing = out[packageName] ?: PreferenceAccumulator(0.0f, ArrayList())
                existing.score = existing.score + properties.score * bucket.settings.weightage
                existing.sources.add(
                    Source(
                        name = bucket.settings.name,
                        timestamp = properties.originalTimestamp
                    )
                )
                out[packageName] = existing
            }
        }
        return out.map {
            UserPreference(
                category = Category(it.key),
                score = it.value.score,
                sources = it.value.sources
            )
        }
    }

    /**
     * Returns the launched Job; every bucket receives the same cluster list to reinforce.
     */
    fun onAppUsed(packageName: String) = scope.launch(coroutineContext) {
        if (!initialized) return@launch
        val clusters = clusterManager.getAppsForPackage(packageName)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "boosting clusters: $clusters", null))
        }
        buckets.forEach {
            it.value.reinforceClustersAsync(clusters)
        }
    }

    /**
     * When clusters are shared across the packages, each is passed to the buckets once. For
     * example, "x" at 0.3 from one app and 0.7 from another becomes a single AppScore x 0.7. An
     * empty collection sends an empty list to the buckets.
     */
    fun onAppsNotUsed(packageNames: Collection<String>) = scope.launch(coroutineContext) {
        if (!initialized) return@launch
        // Highest score per cluster, never below zero
        val clusterScores = mutableMapOf<String, Float>()
        packageNames.forEach { packageName ->
            clusterManager.getAppsForPackage(packageName).forEach { appScore ->
                clusterScores[appScore.name] = maxOf(clusterScores[appScore.name] ?: 0.0f, appScore.score)
            }
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "clusters not used: $clusterScores, trying to decay them", null))
        }
        buckets.forEach {
            it.value.weakenClustersAsync(clusterScores.map {
                ClusterMapper.AppScore(
                    it.key,
                    it.value
                )
            })
        }
    }

    private suspend fun onAppInstalled(packageName: String) = withContext(coroutineContext) {
        if (!initialized) return@withContext
        // The mapping is updated before the lookup so that the newly installed package has
        // clusters to report.
        clusterManager.updateClusterForPackage(packageName)
        val clusters = clusterManager.getAppsForPackage(packageName)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "onAppInstalled: $packageName, clusters: $clusters", null))
        }
        // A package with no clusters is not passed to the buckets.
        if (clusters.isEmpty()) {
            return@withContext
        }
        buckets.forEach {
            it.value.onClustersShown(clusters)
        }
    }

    /**
     * Runs savePreferences on the caller's context rather than the engine context.
     */
    suspend fun flush() = savePreferences()

    fun init() {
        scope.launch(coroutineContext) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("upe_engine", "engine started", null))
            }
            // Runs as a child of the init coroutine, so the store reads below do not wait for the
            // cache.
            syncJob = launch { cacheStore.load() }
            val currentData = UserPreferenceDataStore.complexData.getOnce()
            if (currentData != null) {
                preferenceData = currentData
            }
            // Keeps preferenceData in step with the store; null emissions keep the previous value.
            launch {
                UserPreferenceDataStore.complexData.getFlow().collectLatest {
                    if (it != null) {
                        preferenceData = it
                    }
                }
            }
            launch {
                syncJob?.join()
                // Handles each installed package in turn, because onAppInstalled suspends until
                // the buckets have been told.
                cacheStore.installIn(scope).collect {
                    onAppInstalled(it)
                }
            }
            launch {
                // Equal settings are skipped; a newer emission cancels a block that is still
                // running.
                VelviTecDataStore.userPersonalisationSettings.getFlow()
                    .distinctUntilChanged()
                    .collectLatest { settings ->
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log("upe_engine", "settings updated: ${settings?.enable}", null))
                        }
                        if (settings != null) {
                            // Null settings leave the flag as it was.
                            initialized = settings.enable
                        }
                        if (initialized) {
                            // Runs in its own child coroutine so that waiting for the cache does
                            // not hold up updateBuckets.
                            launch {
                                syncJob?.join()
                                clusterManager.load()
                            }
                            if (settings != null) {
                                updateBuckets(settings.buckets)
                            }
                        } else {
                            // Disabling with non-null settings saves the scores, then resets and
                            // drops every bucket; null settings while disabled do nothing.
                            if (settings != null) {
                                updateBuckets(emptyList())
                            }
                        }
                    }
            }
        }
    }

    /**
     * Unlike onAppUsed, this suspends the caller until every bucket has been told about the
     * selected clusters.
     */
    suspend fun onAppClicked(packageName: String) = withContext(coroutineContext) {
        if (!initialized) return@withContext
        val clusters = clusterManager.getAppsForPackage(packageName)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "app clicked: $packageName, clusters: $clusters", null))
        }
        buckets.forEach {
            it.value.onClustersSelected(clusters)
        }
    }

    fun onTimeDecay() = scope.launch(coroutineContext) {
        if (!initialized) return@launch
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "onTimeDecay", null))
        }
        // The update check runs in its own child coroutine and is not awaited, so decay starts
        // without waiting for it.
        launch { clusterManager.checkForUpdates() }
        buckets.forEach {
            it.value.decayAsync()
        }
    }

    companion object {
    }
}
