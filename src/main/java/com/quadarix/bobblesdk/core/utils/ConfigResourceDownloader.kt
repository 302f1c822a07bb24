/*
 * Downloads a list of asset URLs in the background into numbered slot folders under
 * "configs/<configKey>", and lists the stored files afterwards. downloadConfig drops blank URLs
 * and deletes slots beyond the new list length. It then enqueues one unique WorkManager job per
 * URL, passing the URL, key, list index and priority as input data. Each job's doWork downloads
 * into a shared tmp folder through ResourceDownloader, then empties its slot folder and moves the
 * file in. getConfigs later reads the first file of each slot, so a slot holds one file at a time.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.content_core.cache.cache
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Worker to download resources from the given list of urls.
 * This will internally create work-requests and download resources using [ResourceDownloader].
 */
public open class ConfigResourceDownloader(
    appContext: Context,
    val params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    public companion object {
        private const val TAG: String = "ResourceDownloadWorker"
        /**
         * failure() retries while runAttemptCount is 3 or less; since WorkManager counts from 0, a
         * job that keeps failing runs five times before giving up.
         */
        private const val MAX_RETRY: Int = 3

        /**
         * These keys link the Data written in downloadConfig to the values read back in doWork, so
         * both sides must use the same names.
         */
        private const val INPUT_URL: String = "input_url"
        private const val INPUT_PRIORITY: String = "input_priority"
        private const val INPUT_CONFIG_KEY: String = "input_config_key"
        private const val INPUT_INDEX: String = "input_index"

        /**
         * Deletes slot folders whose name parses to an index at or above totalAssetCount. For
         * example, a previous list of 5 and a new list of 3 removes slots "3" and "4". Folders
         * whose names are not integers are kept.
         */
        private suspend fun deleteExtraConfigs(
            configKey: String,
            totalAssetCount: Int,
        ) {
            withContext(Dispatchers.IO) {
                val rootDir = BobbleCoreSDK.rootDirNonBootAware
                val configPath = FileUtil.join(rootDir, "configs", configKey)
                if (!FileUtil.exists(configPath)) {
                    return@withContext
                }

                File(configPath).listFiles { file ->
                    file.name.toIntOrNull()?.let { it >= totalAssetCount } ?: false
                }?.forEach { FileUtil.delete(it) }
            }
        }

        /**
         * To download the assets in [assetsToDownload].
         *
         * - [configKey] can be any string, which can be used as key to retrieve
         * the downloaded resources. This key must be unique per relevant assets set.
         * - [assetsToDownload] represents the list of resources which should be
         * downloaded; empty and blank entries are skipped.
         * - [priority] of the uri.
         */
        public suspend fun downloadConfig(
            worker: Class<out ListenableWorker>,
            configKey: String,
            assetsToDownload: List<String>,
            priority: Int = 1,
        ): Unit =
            withContext(Dispatchers.Default) {
                // Indices are assigned after filtering, so for ["a", " ", "b"] the URL "b" gets
                // slot 1, not 2.
                val splitUrls = assetsToDownload.filter { it.isNotEmpty() && !it.isBlank() }.toTypedArray()
                // Runs before any job is enqueued, so leftover slots from a longer earlier list
                // are gone before new downloads start.
                deleteExtraConfigs(configKey, splitUrls.size)
                splitUrls.forEachIndexed { index, url ->
                    val workRequest =
                        OneTimeWorkRequest.Builder(worker)
                            .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                5,
                                TimeUnit.MINUTES,
                            ).setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build(),
                            )
                            .setInputData(
                                Data.Builder()
                                    .putString(INPUT_URL, url)
                                    .putString(INPUT_CONFIG_KEY, configKey)
                                    .putInt(INPUT_INDEX, index)
                                    .putInt(INPUT_PRIORITY, priority)
                                    .build(),
                            ).build()

                    // This is checked on every iteration. If no WorkManager is available, the
                    // whole call returns at that point and later URLs are not enqueued.
                    val workManager = BobbleCoreSDK.getWorkManager() ?: return@withContext
                    // The unique name is the key with the index appended, e.g. "theme" and 2 give
                    // "theme2". REPLACE cancels any unfinished job already holding that name.
                    workManager.enqueueUniqueWork(
                        configKey + index,
                        ExistingWorkPolicy.REPLACE,
                        workRequest,
                    )
                }
            }

        /**
         * Returns the absolute path of the first listed file in each slot folder. Empty slots are
         * skipped, and the order follows listFiles rather than slot index.
         */
        public suspend fun getConfigs(configKey: String): List<String> {
            return withContext(Dispatchers.IO) {
                val rootDir = BobbleCoreSDK.rootDirNonBootAware

                val configDirectory = FileUtil.join(rootDir, "configs", configKey)

                if (!FileUtil.exists(configDirectory)) {
                    return@withContext emptyList()
                }

                File(configDirectory).listFiles()?.map {
                    if (it.exists()) it else null
                }?.mapNotNull { it?.listFiles()?.getOrNull(0)?.absolutePath }
                    ?: emptyList()
            }
        }
    }

    /**
     * Used for download, mkdirs and rename errors. Missing or invalid input returns
     * Result.failure() directly, because retrying would not help.
     */
    fun failure(): Result {
        return if (runAttemptCount > MAX_RETRY) Result.failure() else Result.retry()
    }

    fun success(): Result {
        return Result.success()
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            val configKey =
                params.inputData.getString(INPUT_CONFIG_KEY)
                    ?: return@withContext Result.failure()
            val url = params.inputData.getString(INPUT_URL) ?: return@withContext Result.failure()
            val trimUrl = url.trim()
            // A URL that is blank or the literal text "null" is treated as missing and fails
            // without a retry.
            if (trimUrl.isEmpty() || trimUrl.isBlank() || trimUrl == "null") {
                return@withContext Result.failure()
            }

            val priority = params.inputData.getInt(INPUT_PRIORITY, 1)
            // Index defaults to -1 if absent, which would make the slot folder "-1".
            val index = params.inputData.getInt(INPUT_INDEX, -1)

            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "Downloading url: $trimUrl for configKey: $configKey[$index]", null))
            }
            val rootDir = BobbleCoreSDK.rootDirNonBootAware

            val finalFolder = FileUtil.join(rootDir, "configs")

            val configDirectory = FileUtil.join(finalFolder, configKey, index.toString())

            val fileName = cache { process(trimUrl) }
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(trimUrl)

            if (fileExtension == null || fileExtension.isEmpty()) {
                return@withContext Result.failure()
            }

            val destinationFile = FileUtil.join(configDirectory, "$fileName.$fileExtension")

            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "Expected file path: $destinationFile", null))
            }

            // An existing file ends the job as a success without calling onDownloadSuccess.
            if (FileUtil.exists(destinationFile)) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "File already present, returning", null))
                }
                return@withContext success()
            }

            // One tmp folder under "configs" is shared by every config key, and downloads land
            // there first.
            val tempFolder =
                FileUtil
                    .createDirAndGetPath(finalFolder, "tmp")

            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "File not found, downloading at $tempFolder", null))
            }
            // Only the downloaded path is used; a null path means the download failed.
            val (absPath, _) =
                ResourceDownloader.downloadResourcesSuspend(
                    url = trimUrl,
                    destDir = tempFolder,
                    priority = priority,
                )
            if (absPath == null) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "$trimUrl download failed", null))
                }
                return@withContext failure()
            }

            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(TAG, "$trimUrl download succeeded, deleting old folder: $configDirectory", null),
                )
            }

            // The old slot contents are deleted only after a successful download, so a failed
            // download leaves the previous file in place.
            FileUtil.delete(configDirectory)
            if (!FileUtil.mkdirs(configDirectory)) return@withContext failure()

            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "Moving $absPath to $destinationFile", null))
            }
            // Moves the downloaded file from tmp into the freshly created slot folder under its
            // final name.
            val renameSuccess = FileUtil.rename(absPath, destinationFile)

            if (!renameSuccess) return@withContext failure()

            // Called only after a new file is in place, letting subclasses react to it before the
            // job reports success.
            onDownloadSuccess(configKey, index, destinationFile)
            success()
        }
    }

    /**
     * Called once a resource has been moved to its final [filePath].
     */
    open suspend fun onDownloadSuccess(
        configKey: String,
        index: Int,
        filePath: String,
    ) {}
}
