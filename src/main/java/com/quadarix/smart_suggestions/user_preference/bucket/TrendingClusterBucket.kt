/*
 * Keeps a preference bucket filled with trending cluster scores from a downloadable config. Each
 * URL emitted by trendingClustersFlow starts a download. When the file has changed, its JSON map
 * of cluster name to score replaces the contents of preferenceStore. Collection runs on
 * Dispatchers.Default in the given scope, with a handler that only logs uncaught errors, and reset
 * cancels that collection.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import android.content.Context
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.download.ConfigFileDownloader
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import ads2.trendingClustersFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TrendingClusterBucket(
    settings: Bucket,
    private val context: Context,
    scope: CoroutineScope,
    savedPreferences: Map<String, UserPreferenceBucket.PreferenceProperties>
) : UserPreferenceBucket(settings, savedPreferences) {

    /**
     * Adding the handler to the scope means an exception that ends the collection is logged, not
     * passed to the default handler.
     */
    private val exceptionScope = scope + Dispatchers.Default + LoggingExceptionHandler()
    private val jobs: MutableList<Job> = mutableListOf()

    init {
        // Collection starts as soon as the bucket is built, and the job is kept so reset can
        // cancel it.
        jobs += trendingClustersFlow.onEach {
            downloadClusters(it)
        }.launchIn(exceptionScope)
    }

    private suspend fun downloadClusters(url: String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_trending_bucket", "downloading/checking updated trending cluster path: $url", null)
            )
        }
        // A notChanged result leaves the current scores untouched, so only a changed file is
        // reloaded.
        ConfigFileDownloader.downloadConfig("trending_clusters", url).onSuccess { (filePath, notChanged) ->
            if (!notChanged) loadClustersFromFile(filePath)
        }.onFailure {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("upe_trending_bucket", "trending clusters downloading failed", it))
            }
        }
    }

    private suspend fun loadClustersFromFile(file: String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_trending_bucket", "loading trending clusters from file: $file", null))
        }
        // The file is read on Dispatchers.IO, and a null read result returns before the store is
        // touched.
        val configString = withContext(Dispatchers.IO) { FileUtil.readFile(file) } ?: return
        val typeOfMap = Types.newParameterizedType(Map::class.java, String::class.java, Float::class.javaObjectType)
        // A parse exception or a null result returns here, before clear, so a bad file never wipes
        // the existing scores.
        val trendingClusters = try {
            BobbleCoreSDK.moshi.adapter<Map<String, Float>>(typeOfMap).fromJson(configString)
        } catch (e: Exception) {
            null
        } ?: return
        // Clearing first drops clusters missing from the new file, and because the store is then
        // empty, the merge copies every entry.
        preferenceStore.clear()
        mergeClusters(trendingClusters)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_trending_bucket", "trending clusters updated: $trendingClusters", null))
        }
    }

    /**
     * Only absent keys are added. For example, a store holding a, merged with {a: 0.5, b: 0.2},
     * gains only b, and a keeps its old properties.
     */
    private fun mergeClusters(newClusters: Map<String, Float>) {
        newClusters.forEach { (cluster, score) ->
            if (!preferenceStore.containsKey(cluster)) {
                preferenceStore[cluster] = PreferenceProperties(score)
            }
        }
    }

    override val isWeakeningEnabled = true

    override val isReinforcementEnabled = true

    override val isDecayEnabled = true

    override suspend fun decayAsync() {
        super.decayAsync()
    }

    /**
     * Only stops further downloads; scores already in the store remain.
     */
    override fun reset() {
        jobs.forEach { it.cancel() }
    }

    class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("server_driven_bucket", "Some error occurred", exception))
            }
        }
    }

    companion object
}
