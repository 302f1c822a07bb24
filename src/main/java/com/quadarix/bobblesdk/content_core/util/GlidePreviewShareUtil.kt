/*
 * Turns an image URL into a path that can be shared. shareFilePathFromImageUrl first has
 * copyImageToShareDirectory copy the image into the share directory, reusing an existing copy or
 * downloading it. getShareableFilePath then picks what to hand out based on the receiver's
 * supported MIME types. GIFs are converted to WebP for direct sharing when the wasticker type is
 * accepted, passed through as GIF when that is accepted, and rejected otherwise; other images go
 * through StaticContentFileUtil. Failures come back as BobbleResult failures rather than thrown
 * exceptions.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.bobblesdk.core.utils.downloadImageAsFileSync
import com.quadarix.bobblesdk.core.utils.exists
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import com.quadarix.bobblesdk.core.utils.joinPath
import com.quadarix.bobblesdk.core.utils.retrieveImageFromGlideCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun getShareableFilePath(
    supportedMimeTypes: List<String>,
    outputPath: String,
    originalFilePath: String,
    directShareEnabled: Boolean,
    gifWebpExportSettings: GifWebpExportSettings
): BobbleResult<String> {
    // Direct-share GIF case: if the WebP conversion fails, the result is still a success with the
    // original GIF when image/gif is supported, and a generic failure otherwise.
    if (directShareEnabled && supportedMimeTypes.contains("image/webp.wasticker") && originalFilePath.extension == "gif") {
        val convertedFilePathResult = convertGifToWebP(
            originalFilePath,
            gifWebRenderingSettings = gifWebpExportSettings
        )
        return if (convertedFilePathResult.isSuccess) {
            convertedFilePathResult
        } else {
            if (supportedMimeTypes.contains("image/gif")) {
                BobbleResult.success(originalFilePath)
            } else {
                BobbleResult.failure(Exception("Content Not Supported"))
            }
        }
    }
    // Reached for GIFs when direct sharing is off or the wasticker type is not supported, so no
    // conversion is attempted.
    if (originalFilePath.extension == "gif") {
        return if (supportedMimeTypes.contains("image/gif")) {
            BobbleResult.success(originalFilePath)
        } else {
            BobbleResult.failure(GifNotSupportedException())
        }
    } else {
        val shareableMimeTypes = if (directShareEnabled) {
            supportedMimeTypes
        } else {
            // Copies the list so that removing the wasticker type does not change the caller's
            // list.
            ArrayList(supportedMimeTypes).also {
                it.remove("image/webp.wasticker")
            }
        }
        // Only the first element of the returned pair is used, and a null there becomes a failure.
        val uri = StaticContentFileUtil.getShareableUri(
            outputPath,
            originalFilePath,
            shareableMimeTypes
        ).first
        return if (uri == null) {
            BobbleResult.failure(Exception("Unable to get Uri"))
        } else {
            BobbleResult.success(uri)
        }
    }
}


suspend fun shareFilePathFromImageUrl(
    shareDirectory: String,
    imageUrl: String,
    supportedMimeTypes: List<String> = listOf(),
    directShareEnabled: Boolean = true,
    gifWebpExportSettings: GifWebpExportSettings = GifWebpExportSettings()
): BobbleResult<String> {
    // A null path means the download or the copy failed, including any exception caught inside
    // copyImageToShareDirectory.
    val filePath = copyImageToShareDirectory(imageUrl, shareDirectory) ?: return BobbleResult.failure(Exception("File Path Null For Image Url $imageUrl"))
    return getShareableFilePath(
        supportedMimeTypes = supportedMimeTypes,
        outputPath = shareDirectory,
        originalFilePath = filePath,
        directShareEnabled = directShareEnabled,
        gifWebpExportSettings = gifWebpExportSettings
    )
}

private suspend fun copyImageToShareDirectory(
    imageUrl: String,
    shareDirectory: String
) : String? = withContext(Dispatchers.IO) {
    val outputDirectory = shareDirectory.createAndGetDirectory()
    val filePath = outputDirectory.joinPath(imageUrl.getFileNameFromUrl())
    // The file name comes from the URL, so a repeated request for the same URL reuses the earlier
    // copy without downloading again.
    if(filePath.exists){
        return@withContext filePath
    }
    // Glide cache is not forced here, so the image is downloaded
    val forceCache = false
    val downloadSuccess = withContext(Dispatchers.IO) {
        // Any exception from the download or the copy becomes false, so the function returns null
        // instead of throwing.
        runCatching {
            val downloadedFilePath = if (forceCache) {
                BobbleCoreSDK.applicationContext.retrieveImageFromGlideCache(imageUrl)?.absolutePath
            } else {
                BobbleCoreSDK.applicationContext.downloadImageAsFileSync(imageUrl).absolutePath
            }
            if (downloadedFilePath == null) {
                false
            } else {
                FileUtil.copy(
                    downloadedFilePath,
                    outputDirectory.joinPath(imageUrl.getFileNameFromUrl())
                )
            }
        }.getOrDefault(false)
    }
    return@withContext if(downloadSuccess) filePath else null
}
