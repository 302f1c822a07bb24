/*
 * Downloads config files into a folder per key under the SDK's non-boot-aware root, and finds them
 * again. downloadConfig names the file after the URL's cache key and extension, so a URL already
 * saved for that key returns at once without a download. A new URL replaces the whole folder.
 * getFilePath later returns the first file listed in that folder.
 */
package com.quadarix.bobblesdk.core.download

import android.webkit.MimeTypeMap
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.content_core.cache.cache
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object ConfigFileDownloader {
    const val TAG = "ConfigResourceDownloader"

    /**
     * Returns the local path of the config file and whether it was already present.
     */
    suspend fun downloadConfig(
        configKey: String,
        url: String,
        priority: Int = 1,
    ):Result<Pair<String,Boolean>> {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "Downloading url: $url for configKey: $configKey", null))
        }
        // The layout is configs-1/<configKey>/<cacheKey>.<ext>; for configKey "theme" and a URL
        // ending in ".json", the file lands at configs-1/theme/<cacheKey>.json.
        val baseConfigFolder = FileUtil.join(BobbleCoreSDK.rootDirNonBootAware, "configs-1")
        val folderPath = FileUtil.join(baseConfigFolder, configKey)
        val configCacheKey = cache { process(url) }
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        // getFileExtensionFromUrl can return an empty string. Without an extension the file name
        // cannot be built, so the call fails before any download.
        if (extension.isNullOrEmpty()) {
            return Result.failure(Exception("extension is empty"))
        }
        val configPath = FileUtil.join(folderPath, "$configCacheKey.$extension")
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "Expected file path: $configPath", null))
        }
        // A hit means this URL is already saved for this key; true in the pair marks that no
        // download took place.
        if (FileUtil.exists(configPath)) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "File already present, returning", null))
            }
            return Result.success(Pair(configPath, true))
        }
        // The download goes into a shared tmp folder first, so the current config stays in place
        // if the download fails.
        val tmpFolder = FileUtil.createDirAndGetPath(baseConfigFolder, "tmp")
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "File not found, downloading at $tmpFolder", null))
        }
        val tempFilePath = ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destDir = tmpFolder,
            priority = priority
        ).first

        if (tempFilePath == null) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "${url} download failed", null))
            }
            return Result.failure(Exception("${url} download failed"))
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "${url} download succeeded, deleting old folder: $folderPath", null))
        }
        // Deleting the key folder removes any file from an earlier URL and leaves one file per
        // key, which getFilePath's first-entry lookup relies on.
        FileUtil.delete(folderPath)

        if (!FileUtil.mkdirs(folderPath)) {
            return Result.failure(Exception("cannot create file"))
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "Moving $tempFilePath to $configPath", null))
        }
        // The rename moves the downloaded file into place; false in the pair marks a fresh
        // download.
        if (!FileUtil.rename(tempFilePath, configPath)) {
            return Result.failure(Exception("cannot move file"))
        }
        return Result.success(Pair(configPath, false))
    }

    suspend fun getFilePath(configKey: String): String? {
        // The directory is listed on the IO dispatcher.
        val configPath = withContext(Dispatchers.IO) {
            val baseConfigFolder = FileUtil.join(BobbleCoreSDK.rootDirNonBootAware, "configs-1")
            val folderPath = FileUtil.join(baseConfigFolder, configKey)
            val file = File(folderPath)
            val list = file.listFiles()
            // listFiles returns null for a missing folder, and getOrNull gives null for an empty
            // one, so both cases yield null.
            list?.getOrNull(0)?.absolutePath
        }

        return configPath
    }

}
