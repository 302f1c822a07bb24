/*
 * Resolves a font URL to a Typeface by trying a bundled asset, then a file already in the SDK font
 * directory, then a download into that directory. Every lookup keys on the URL's last path
 * segment, so URLs that share a file name share one cached file. exists mirrors the first two
 * stages but never downloads, and all loading failures are logged and turned into null.
 */
package com.quadarix.bobblesdk.content_core.util

import android.graphics.Typeface

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@PublishedApi
internal class ContentFontManager : FontManager {

    /**
     * Returns the first element of the downloader's result pair as the saved path; null is treated
     * by getFontTypeface as a failed download.
     */
    private suspend fun downloadFont(
        url: String,
        timeoutInMillis: Long,
        forceCache: Boolean,
        priority: Int
    ): String? =
        ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destDir = getFontDirPath(),
            timeoutInMillis = timeoutInMillis,
            forceCache = forceCache,
            priority = priority
        ).first

    /**
     * The same directory serves as the download destination and the local lookup location, so a
     * downloaded font is found by isFontPresent on the next request.
     */
    private fun getFontDirPath(): String =
        FileUtil.createDirAndGetPath(ContentCoreSDK.rootDir, "resources", "font")

    private fun getLocalFullFontPath(url: String): File? {
        val pathChunks = url.split("/")
        return pathChunks.let {
            if (it.size >= 0) {
                val fileName = it[it.size - 1]
                val fullFileName = FileUtil.join(getFontDirPath(), fileName)
                File(fullFileName)
            } else {
                null
            }
        }
    }

    private fun isFontPresent(url: String): Boolean {
        val pathChunks = url.split("/")
        return pathChunks.let {
            if (it.size >= 0) {
                val fileName = it[it.size - 1]
                val fullFileName = FileUtil.join(getFontDirPath(), fileName)
                File(fullFileName).exists()
            } else {
                false
            }
        }
    }

    // Returns the asset path of the bundled font for this url, or "" if it is not bundled
    private fun isFontPresentInAssets(url: String): String {
        val pathChunks = url.split("/")
        return pathChunks.let {
            if (it.size >= 0) {
                val fileName = it[it.size - 1]
                // Only this one file name maps to a bundled asset; every other name yields the
                // empty marker.
                if ("obelix.ttf" == fileName) {
                    "fonts/obelix.ttf"
                } else {
                    ""
                }
            } else {
                ""
            }
        }
    }

    override fun exists(url: String): Boolean {
        // An empty asset path means the font is not bundled, so only the downloaded file is
        // checked.
        return if (isFontPresentInAssets(url).isEmpty()) {
            isFontPresent(url)
        } else {
            true
        }
    }

    /**
     * Loads the bundled asset directly, independent of any URL or download.
     */
    override fun getDefaultTypeface(): Typeface =
        Typeface.createFromAsset(
            ContentCoreSDK.applicationContext.assets,
            "fonts/obelix.ttf"
        )

    // Looks up the font in assets first, then in the local font directory, and downloads it last
    override suspend fun getFontTypeface(
        url: String,
        timeoutInMillis: Long,
        forceCache: Boolean,
        priority: Int
    ): Typeface? = withContext(Dispatchers.IO) {
        // Stage one: a failed asset load is logged and gives null, so the search continues instead
        // of throwing.
        val fileInAsset = isFontPresentInAssets(url).let {
            if (it.isNotEmpty()) {
                try {
                    Typeface.createFromAsset(
                        ContentCoreSDK.applicationContext.assets,
                        it
                    )
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                    return@let null
                }
            } else {
                return@let null
            }
        }
        if (fileInAsset != null) {
            return@withContext fileInAsset
        }
        // Stage two runs only when no bundled asset loaded; the file name is derived from the URL
        // again.
        val fileFolder = isFontPresent(url).let {
            if (it) {
                try {
                    val typefaceFile = getLocalFullFontPath(url)
                    Typeface.createFromFile(typefaceFile?.absolutePath)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                    return@let null
                }
            } else {
                return@let null
            }
        }
        if (fileFolder != null) {
            return@withContext fileFolder
        }

        // Stage three is reached only when both earlier stages gave null, and it still runs on the
        // IO dispatcher.
        val downloadedFont = downloadFont(url, timeoutInMillis, forceCache, priority)
        return@withContext if (downloadedFont != null) {
            val downloadFontTypeface = try {
                // A parse failure is logged and returns null, but the downloaded file stays on
                // disk, so exists will report the font present afterwards.
                Typeface.createFromFile(downloadedFont)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
                null
            }
            downloadFontTypeface
        } else {
            null
        }
    }
}
