/*
 * Raises the preference scores of clusters that are suggested by the clusters a user was shown,
 * selected or reinforced. At construction it starts two jobs. One loads an already stored config
 * file. The other downloads a new file for each URL that suggestedClustersFlow emits and then
 * reloads. Loading parses JSON into clusterWeights. Each callback passes its clusters to
 * applyClusters, which reads clusterWeights and writes into the inherited preferenceStore. reset
 * cancels both jobs.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import app.clusters.ClusterMapper
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.download.ConfigFileDownloader
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import ads2.suggestedClustersFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SuggestedAppsBucket(
    settings: Bucket,
    private val scope: CoroutineScope,
    savedPreferences: Map<String, UserPreferenceBucket.PreferenceProperties>,
) : UserPreferenceBucket(settings, savedPreferences) {

    /**
     * These are fixed at true, so the three enabled properties below always report true.
     */
    private val suggestionsEnabled = true
    private val autoUpdateEnabled = true
    private val refreshEnabled = true

    // {app_cluster -> {suggested_app_cluster -> score}}
    private var clusterWeights: Map<String, Map<String, Float>> = mapOf()
    /**
     * The caller's scope is extended with the Default dispatcher and a handler that only logs
     * uncaught exceptions from coroutines launched here.
     */
    private val handlerScope = scope + Dispatchers.Default + SuggestedAppsExceptionHandler()
    /**
     * The jobs are kept only so that reset can cancel them.
     */
    private val jobs = arrayListOf<Job>()

    companion object {}

    init {
        jobs.add(
            handlerScope.launch {
                // A null path means no stored file, so clusterWeights stays empty until the flow
                // supplies one.
                ConfigFileDownloader.getFilePath("suggested_apps")?.let { loadFromFile(it) }
            },
        )
        // Each emitted URL is downloaded and then loaded, one emission after another.
        jobs.add(
            suggestedClustersFlow.onEach { updateSuggestedClustersFromFile(it) }.launchIn(handlerScope),
        )
    }

    override suspend fun onClustersSelected(clusters: List<ClusterMapper.AppScore>) {
        applyClusters(clusters)
    }

    override suspend fun onClustersShown(clusters: List<ClusterMapper.AppScore>) {
        applyClusters(clusters)
    }

    override suspend fun reinforceClustersAsync(clusters: List<ClusterMapper.AppScore>) {
        applyClusters(clusters)
    }

    override fun reset() {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_suggested_apps_bucket", "suggested apps bucket closed", null))
        }
        // This only stops the jobs; clusterWeights and preferenceStore keep their contents.
        jobs.forEach { it.cancel() }
    }

    override val isWeakeningEnabled: Boolean get() = suggestionsEnabled

    override val isReinforcementEnabled: Boolean get() = autoUpdateEnabled

    override val isDecayEnabled: Boolean get() = refreshEnabled

    private suspend fun updateSuggestedClustersFromFile(url: String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_suggested_apps_bucket", "downloading/checking updated suggested cluster path: $url", null),
            )
        }
        // The second component of the success pair is ignored; only the file path is used.
        val result = ConfigFileDownloader.downloadConfig("suggested_apps", url)
        result.onSuccess { (path, _) -> loadFromFile(path) }
        result.onFailure {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("upe_suggested_apps_bucket", "suggested clusters downloading failed", it))
            }
        }
    }

    private suspend fun loadFromFile(file: String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_suggested_apps_bucket", "loading suggested clusters from file: $file", null),
            )
        }
        // If the read returns null, the method returns early and the previous weights stay in
        // force.
        val config = withContext(Dispatchers.IO) {
            FileUtil.readFile(file)
        } ?: return

        // Moshi needs an explicit parameterized type here, because the nested generic map type
        // cannot be taken from a class literal.
        val map = Types.newParameterizedType(
            Map::class.java,
            String::class.javaObjectType,
            Types.newParameterizedType(Map::class.java, String::class.javaObjectType, Float::class.javaObjectType),
        )

        // Malformed JSON becomes null instead of throwing, so a bad file leaves the current
        // weights unchanged.
        val clusters = try {
            BobbleCoreSDK.moshi.adapter<Map<String, Map<String, Float>>>(map)
                .fromJson(config)
        } catch (e: Exception) {
            null
        }

        if (clusters != null) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("upe_suggested_apps_bucket", "suggested clusters updated", null))
            }
            // The whole map is replaced rather than merged, so clusters missing from the new file
            // lose their suggestions.
            clusterWeights = clusters
        }
    }

    private fun applyClusters(clusters: List<ClusterMapper.AppScore>) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_suggested_apps_bucket", "checking for suggested apps: $clusters", null))
        }
        // The weights map is shared across the outer loop and applied at the end of each pass, so
        // entries from earlier apps are written again; because the writes keep the maximum,
        // repeating them never raises a score further.
        val weights = mutableMapOf<String, Float>()
        clusters.forEach { appScore ->
            // skip if cluster is unmapped
            val suggestedClusters = clusterWeights[appScore.name] ?: return@forEach

            // populate weights into the map for the scores for later population
            suggestedClusters.forEach { scores ->
                // skip clusters that are already current; otherwise keep the higher weight
                val appScoreExists = clusters.any { it.name == scores.key }
                // A suggestion that names a cluster already in the input is never weighted, so one
                // input cluster cannot raise another.
                if (!appScoreExists) {
                    // Example: A scores 0.5 and suggests C at 0.6, giving 0.3. B scores 0.8 and
                    // suggests C at 0.5, giving 0.4. C ends with 0.4.
                    weights[scores.key] = maxOf(weights[scores.key] ?: 0f, scores.value * appScore.score)
                }
            }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("upe_suggested_apps_bucket", "suggested clusters: $weights", null))
            }
            // basic algorithm
            // increase weight of cluster by current weight on the cluster with score.
            weights.forEach {
                // Weights gathered so far already include their app's score, so they are applied
                // as they are. Example: A score 0.5 suggesting C at 0.6 gives weight 0.3, and C
                // becomes at least 0.3.
                preferenceStore[it.key] = PreferenceProperties(
                    maxOf(preferenceStore[it.key]?.score ?: 0f, it.value),
                )
            }
        }
    }
}
