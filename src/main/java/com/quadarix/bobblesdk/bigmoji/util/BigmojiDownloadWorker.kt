/*
 * Runs a WorkManager job that downloads bigmoji sound and image assets into
 * BigmojiAssetPaths.assetsDir and removes files the current response no longer references. enqueue
 * schedules one unique job, and doWork blocks its worker thread on suspendableWork.
 * suspendableWork fetches data from BigmojiRepository and asks determineImagesToDownload for URL
 * and priority pairs. It downloads each pair in its own coroutine, then either retries or fails if
 * any download failed, or runs the cleanup that uses collectAssetUrls. startTimeFlow is shared
 * state that other code can observe.
 */
package com.quadarix.bobblesdk.bigmoji.util

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiSound
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class BigmojiDownloadWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    companion object {
        // Updated with the current time after every download run
        val startTimeFlow = MutableStateFlow(System.currentTimeMillis())
        /**
         * The job runs only with a connected network and storage that is not low, and retries back
         * off exponentially from one minute. With KEEP, a request under the name "BigmojiModule"
         * is dropped while work of that name is still pending or running. If getWorkManager
         * returns null, the safe call skips enqueueing.
         */
        fun enqueue() {
            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresStorageNotLow(true).build()
            val request = OneTimeWorkRequest.Builder(
                BigmojiDownloadWorker::class.java
            ).setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES).build()
            BLog.d("BigmojiModule", "Bigmoji asset download work manager enqueued")
            BobbleCoreSDK.getWorkManager()?.enqueueUniqueWork(
                "BigmojiModule",
                ExistingWorkPolicy.KEEP,
                request
            )
        }
    }

    private suspend fun suspendableWork(): Result {
        BLog.d("BigmojiModule", "Bigmoji asset download work manager doWork called")
        // Returning failure rather than retry means WorkManager will not rerun this request.
        if (!BigmojiSDK.isInit) {
            return Result.failure()
        }
        val apiResponse =
            BigmojiRepository.getBigmojiData()
        if (apiResponse == null) {
            return failureResult("apiResponse is null")
        }

        // Set to true by any download coroutine whose asset fails. It decides between retry or
        // failure and the cleanup.
        var isAnyFailure = false
        val assetsToBeDownloaded = determineImagesToDownload(apiResponse)

        BLog.d(
            "BigmojiModule", "${assetsToBeDownloaded.size} assets to be downloaded"
        )

        FileUtil.mkdirs(BigmojiAssetPaths.assetsDir)
        val successCount = AtomicInteger()
        val errorCount = AtomicInteger()
        val cachedCount = AtomicInteger()
        // coroutineScope returns only after every launched download finishes, so the report and
        // the cleanup see final counts. The children inherit runBlocking's dispatcher, so they
        // interleave on this one thread unless the downloader switches context.
        coroutineScope {
            assetsToBeDownloaded.forEach { (resourceUrl, priority) ->
                launch {
                    BLog.d("BigmojiModule", "Downloading/Checking $resourceUrl")
                    val (filePath, wasDownloaded) = ResourceDownloader.downloadResourcesSuspend(
                        url = resourceUrl,
                        destDir = BigmojiAssetPaths.assetsDir,
                        priority = priority
                    )
                    // A null path counts as an error. A path with wasDownloaded false counts as
                    // cached, not as a fresh download.
                    if (filePath == null) {
                        BLog.d("BigmojiModule", "Failed downloading $resourceUrl")
                        isAnyFailure = true
                        errorCount.addAndGet(1)
                    } else if (wasDownloaded) {
                        successCount.addAndGet(1)
                    } else {
                        cachedCount.addAndGet(1)
                    }
                }
            }
        }
        BLog.d(
            "BigmojiModule",
            "Download report: total: ${assetsToBeDownloaded.size}, cached: $cachedCount, downloaded: $successCount, failure: $errorCount"
        )
        // A StateFlow emit does not suspend. It happens before the outcome check, so observers get
        // a new time after failed runs too.
        startTimeFlow.emit(System.currentTimeMillis())

        if (isAnyFailure) {
            // runAttemptCount is 0 on the first run. Attempts 0, 1 and 2 return retry, and attempt
            // 3 returns failure, so there are at most four runs.
            if (runAttemptCount >= 3) {
                return failureResult("max run attempt count")
            } else {
                return retryResult("some failure found")
            }
        } else {
            // Clean up downloaded files whose names no longer match any asset
            // (sounds and original images) of the current response

            val downloadedFiles = File(BigmojiAssetPaths.assetsDir).listFiles() ?: emptyArray()
            // Matching is by file name only. The needed set comes from collectAssetUrls, which is
            // wider than the download set, so files for skipped emojis or gif URLs are kept.
            val neededFiles = collectAssetUrls(apiResponse)
                .map { it.getFileNameFromUrl() }
                .toSet()
            val filesToDelete = mutableListOf<String>()
            downloadedFiles.forEach {
                if (!neededFiles.contains(it.name)) {
                    filesToDelete.add(it.absolutePath)
                }
            }
            BLog.d("BigmojiModule", "Files to delete: $filesToDelete")
            // File deletion is blocking I/O, so it runs on the IO dispatcher instead of the
            // runBlocking thread.
            withContext(Dispatchers.IO) {
                filesToDelete.forEach {
                    FileUtil.delete(it)
                }
            }
        }
        BLog.d("BigmojiModule", "Bigmoji asset download work manager doWork success")
        return Result.success()
    }

    private fun failureResult(logMsg: String): Result {
        BLog.d(
            "BigmojiModule",
            "Bigmoji asset download work manager failure: $logMsg"
        )
        return Result.failure()
    }

    private fun retryResult(logMsg: String): Result {
        BLog.d(
            "BigmojiModule",
            "Bigmoji asset download work manager retry: $logMsg"
        )
        return Result.retry()
    }

    /**
     * Runs the download on the worker thread and returns the Result from suspendableWork.
     */
    override fun doWork(): Result {
        return runBlocking {
            suspendableWork()
        }
    }

    /**
     * Builds the set of URL and priority pairs to download, covering sounds and the newest
     * auto-download original image of each single-character emoji.
     */
    private suspend fun determineImagesToDownload(apiResponse: ApiBigmoji): Set<Pair<String, Int>> {
        val allEmojis: List<ApiEmoji> = apiResponse.emojis
        val allSounds: List<ApiSound> = apiResponse.sounds
        val assetsToBeDownloaded = mutableSetOf<Pair<String, Int>>()
        // A null list from either store is treated as empty, which makes every emoji unprotected.
        val protectedEmojis = (BigmojiDataStore.topBarEmojiList.getOnce() ?: emptyList()) +
            (BigmojiDataStore.brandedEmojiList.getOnce() ?: emptyList())

        allEmojis.forEach {
            if (TextUtil.charCount(it.emoji) != 1) {
                // Not downloading multi-emoji
                return@forEach
            }

            // 1 for emojis outside the protected lists, 0 otherwise
            val isSingleEmoji = if (!protectedEmojis.contains(it.emoji)) 1 else 0

            var originalImage: ApiEmojiImageOriginal? = null
            // Keeps the newest image that is an original and marked autoDownload. A null createdAt
            // counts as 0, and because of >=, a tie goes to the later image. For example,
            // createdAt values 5, 9 and 9 select the second 9.
            it.images.forEach { image ->
                if (image is ApiEmojiImageOriginal
                    && (image.createdAt ?: 0L) >= (originalImage?.createdAt ?: 0L)
                    && image.autoDownload
                ) {
                    originalImage = image
                }
            }
            // Only the first sound whose emoji list contains this emoji is used.
            val sound = allSounds.firstOrNull { sound -> sound.emojis.contains(it.emoji) }
            sound?.enlargeAudioURL?.let { url -> assetsToBeDownloaded.add(url to isSingleEmoji) }
            sound?.sendAudioURL?.let { url -> assetsToBeDownloaded.add(url to isSingleEmoji) }
            originalImage?.let {
                it.webpURL?.let { url -> assetsToBeDownloaded.add(url to isSingleEmoji) }
                it.url?.let { url -> assetsToBeDownloaded.add(url to isSingleEmoji) }
                it.nonWatermarkedWebpURL?.let { url -> assetsToBeDownloaded.add(url to isSingleEmoji) }
            }
        }

        return assetsToBeDownloaded
    }

    /**
     * Gathers every sound URL and every original-image URL, including gifURL, for all emojis.
     * There is no character-count or autoDownload filter, so the cleanup keeps any file the
     * response references.
     */
    private fun collectAssetUrls(apiResponse: ApiBigmoji): Set<String> {
        val allEmojis: List<ApiEmoji> = apiResponse.emojis
        val allSounds: List<ApiSound> = apiResponse.sounds
        val collectedAssets = mutableSetOf<String>()

        allEmojis.forEach {
            val sound = allSounds.firstOrNull { sound -> sound.emojis.contains(it.emoji) }
            sound?.enlargeAudioURL?.let { url -> collectedAssets.add(url) }
            sound?.sendAudioURL?.let { url -> collectedAssets.add(url) }

            it.images.forEach { image ->
                if (image !is ApiEmojiImageOriginal) {
                    return@forEach
                }

                image.url?.let { url -> collectedAssets.add(url) }
                image.gifURL?.let { url -> collectedAssets.add(url) }
                image.webpURL?.let { url -> collectedAssets.add(url) }
                image.nonWatermarkedWebpURL?.let { url -> collectedAssets.add(url) }
            }
        }

        return collectedAssets
    }
}
