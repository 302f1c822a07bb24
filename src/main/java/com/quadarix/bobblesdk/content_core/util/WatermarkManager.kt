/*
 * Downloads watermark images into one fixed cache folder, resources/watermark under the SDK cache
 * directory, by way of ResourceDownloader.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WatermarkManager {
    /**
     * Creating the directory is file I/O, so it runs on the IO dispatcher. Each call resolves the
     * path again.
     */
    private suspend fun getWatermarkDir(): String = withContext(Dispatchers.IO) {
        FileUtil.createDirAndGetPath(
            ContentCoreSDK.cacheDir,
            "resources",
            "watermark"
        )
    }

    /**
     * Passes forceCache through and returns ResourceDownloader's pair unchanged.
     */
    suspend fun getWatermark(url: String, forceCache: Boolean): Pair<String?, Boolean> {
        val watermarkDir = getWatermarkDir()
        return ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destDir = watermarkDir,
            forceCache = forceCache
        )
    }

    /**
     * Fills the same folder ahead of use, always with forceCache set to true. The result is
     * discarded, so a failed preload goes unreported.
     */
    suspend fun preloadWatermark(url: String) {
        val watermarkDir = getWatermarkDir()
        ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destDir = watermarkDir,
            forceCache = true
        )
    }
}
