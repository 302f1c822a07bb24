/*
 * Turns meme content into on-screen previews and into shareable files with a content URI and MIME
 * type. start loads sharing settings and watermark details from the data store into two fields,
 * and render and export then read them. Until start runs, export uses default settings and applies
 * no watermark. Export downloads the preview into the share directory, or reuses an earlier copy,
 * then optionally watermarks it and picks an output format from the receiver's supported MIME
 * types. On success it records the meme as recent and logs a share event. Render takes a view from
 * a shared pool, loads the preview and logs a view event with its render time on impression.
 */
package com.quadarix.bobblesdk.memes.module

import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.GifWebpExportSettings
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_core.util.StaticContentFileUtil
import com.quadarix.bobblesdk.content_core.util.convertGifToWebP
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.bobblesdk.core.utils.downloadImageAsFileSync
import com.quadarix.bobblesdk.core.utils.exists
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import com.quadarix.bobblesdk.core.utils.joinPath
import com.quadarix.bobblesdk.memes.constants.fileProviderAuthority
import com.quadarix.bobblesdk.memes.datastore.MemeDataStore
import com.quadarix.bobblesdk.memes.event.MemeEventInfo
import com.quadarix.bobblesdk.memes.event.logShared
import com.quadarix.bobblesdk.memes.event.logViewed
import com.quadarix.bobblesdk.memes.model.RecentMemeModel
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB
import com.quadarix.bobblesdk.memes.sdk.MemeSDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemeRenderingContext(private val memeDB: BobbleMemeDB) : ContentRenderingContext() {
    /**
     * Keeps its default value until start finds stored settings. enableDirectSharing and
     * webpExportSettings drive the format choice in export.
     */
    private var settings: BobbleMemeModule.BobbleMemeSettings = BobbleMemeModule.BobbleMemeSettings()


    /**
     * Stays null until start loads it, and start may set it back to null. While it is null, export
     * applies no watermark.
     */
    private var watermarkDetails: WatermarkDetails.CornerAlignedWatermarkDetails? = null

    /**
     * Gives three outcomes. A GIF goes to WebP sticker conversion when allowed, a GIF is passed
     * through unchanged, and any other file goes through StaticContentFileUtil. For example, with
     * direct sharing on, a receiver supporting [image/webp.wasticker, image/gif] and a.gif as
     * input, conversion runs first. If it fails, a.gif is returned.
     */
    private suspend fun getShareableFilePath(
        supportedMimeTypes: List<String>,
        outputDirectory: String,
        inputPath: String,
        directShareSupported: Boolean,
        gifWebpExportSettings: GifWebpExportSettings
    ): BobbleResult<String> {
        // All three conditions must hold: direct sharing on, the sticker type supported, and a
        // .gif input.
        if (directShareSupported && supportedMimeTypes.contains("image/webp.wasticker") && inputPath.extension == "gif"
        ) {
            var convertedWebpPath = convertGifToWebP(
                inputImagePath = inputPath,
                gifWebRenderingSettings = gifWebpExportSettings
            )
            // A failed conversion falls back to the original GIF only if the receiver accepts
            // image/gif. Otherwise it becomes a generic failure.
            if (convertedWebpPath.isSuccess.not()) {
                convertedWebpPath = if (supportedMimeTypes.contains("image/gif")) {
                    BobbleResult.success(inputPath)
                } else {
                    BobbleResult.failure(Exception("Content Not Supported"))
                }
            }
            return convertedWebpPath
        } else if (inputPath.extension == "gif") {
            return if (supportedMimeTypes.contains("image/gif")) {
                BobbleResult.success(inputPath)
            } else {
                BobbleResult.failure(GifNotSupportedException())
            }

        }

        // Only the first element of the returned pair is used. A null first element becomes a
        // failure.
        val shareableFilePath =
            StaticContentFileUtil.getShareableUri(
                outputDirectory,
                inputPath,
                supportedMimeTypes
            ).first ?: return BobbleResult.failure(Exception("Unable to get Uri"))
        return BobbleResult.success(shareableFilePath)
    }

    /**
     * Requires a preview URL because both render and export load the meme from it.
     */
    override fun canRender(content: BobbleContent): Boolean {
        return content is MemeContent && content.previewUrl != null
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        val previewUrl = content.previewUrl
        return if (previewUrl != null) {
            // Any null from the steps below ends this block with null, and the method then returns
            // the "File Path Null" failure.
            val filePath = withContext(Dispatchers.IO) {
                // Copies the receiver's types into a fresh list so that removing an entry leaves
                // the metadata list as it was. A null metadata gives an empty list.
                val mimeTypes = mutableListOf<String>()
                mimeTypes.addAll(metadata?.supportedMimeTypes ?: emptyList())
                // Drops the sticker type when direct sharing is disabled, alongside the
                // directShareSupported flag passed below.
                if (settings.enableDirectSharing.not()) {
                    mimeTypes.remove("image/webp.wasticker")
                }
                // Becomes null when the download or copy fails, which aborts the export.
                val originalFilePath = copyImageToShareDirectory(previewUrl)
                    ?: return@withContext null
                // A watermark is chosen only for MemeContent whose meme enables it, and only once
                // watermarkDetails has been loaded. If applying the watermark fails, the
                // unwatermarked file is used.
                val watermarkedFilePath = with(content as? MemeContent) {
                    if (this?.getMeme()?.enableWatermark == true) {
                        watermarkDetails
                    } else {
                        null
                    }
                }?.let {
                    ContentCoreSDK.watermarkInjectorModule.applyWatermarkToStaticContent(
                        it, originalFilePath
                    ).getOrNull() ?: originalFilePath
                } ?: originalFilePath
                // Converted or static output goes to the same share directory that holds the
                // downloaded original.
                getShareableFilePath(
                    supportedMimeTypes = mimeTypes,
                    outputDirectory = MemeSDK.memeShareDirectory.createAndGetDirectory(),
                    inputPath = watermarkedFilePath,
                    directShareSupported = settings.enableDirectSharing,
                    gifWebpExportSettings = settings.webpExportSettings
                ).getOrNull()
            }
            // Reached only when a shareable path was produced.
            if (filePath != null) {
                // The MIME type comes from the shared file's extension, which a conversion may
                // have changed. MimeTypeMap returns null for an unknown extension.
                val extension = filePath.extension
                val mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

                // FileProvider throws if the file lies outside the paths configured for this
                // authority.
                val uri = FileProvider.getUriForFile(
                    MemeSDK.applicationContext,
                    fileProviderAuthority, File(filePath)
                )

                // coroutineScope suspends until the launched insert finishes, so the recent-meme
                // row is written before the result is returned.
                coroutineScope {
                    launch {
                        memeDB.recentMemeDao()
                            .insertRecentMeme(RecentMemeModel((content as MemeContent).getMeme()))
                    }
                }

                // isDirectShare below reads the receiver's original metadata, not the filtered
                // mimeTypes list.
                if (content is MemeContent) {
                    logShared(
                        MemeEventInfo(
                            memeId = content.getMeme().memeId,
                            screenName = screenName ?: "unknown",
                            isFromKeyboard = isKeyboardView,
                            packageName = packageName,
                            category = content.contentCoreCategoryId,
                            search = content.isSearchCategory(),
                            isRecent = content.isRecentCategory(),
                            isDirectShare = settings.enableDirectSharing &&
                                    metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true,
                            provider = content.provider,
                            isOtf = content.isOtfCategory(),
                            categoryName = content.categoryName,
                            impressionTrackers = content.impressionTrackers,
                            shareTrackers = content.shareTrackers,
                            isFromPrediction = content.isFromPrediction
                        )
                    )
                }

                // The MIME type passed here may be null for an unknown extension.
                Result.success(BobbleContentOutput(content, metadata, filePath, uri, mimeType))
            } else {
                // Covers a failed download, a rejected format or a missing shareable URI, all
                // collapsed into one message.
                Result.failure(Exception("File Path Null For $previewUrl"))
            }
        } else {
            // Reached when the content has no preview URL.
            Result.failure(Exception("Image Url Unavailable"))
        }
    }

    /**
     * Shared by render, onViewRecycled and clearViewPool.
     */
    private val viewPool = RecyclableImageView(5)

    /**
     * Returns the view to the pool so a later render can reuse it.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Takes a view from the pool for this content view.
        val bobbleImageView = viewPool.inflateView(contentView)
        // The load runs in contextScope, so it follows that scope's lifetime.
        bobbleImageView.launch(contextScope) {
            // Taken before the image request. For example, a start of 1000 ms and an impression at
            // 1350 ms log a renderTime of 350.
            val startTime = System.currentTimeMillis()
            bobbleImageView.setImageUrl(content.previewUrl, false) { request ->
                request.placeholder(contentView.placeholder)
            }
            if (content is MemeContent) {
                // Only MemeContent logs view events. Other content is displayed without tracking.
                bobbleImageView.setOnImpression {
                    val endTime = System.currentTimeMillis()
                    logViewed(
                        MemeEventInfo(
                            memeId = content.getMeme().memeId,
                            screenName = screenName ?: "unknown",
                            isFromKeyboard = isKeyboardView,
                            packageName = packageName,
                            category = content.contentCoreCategoryId,
                            search = content.isSearchCategory(),
                            isRecent = content.isRecentCategory(),
                            isOtf = content.isOtfCategory(),
                            provider = content.provider,
                            renderTime = endTime - startTime,
                            categoryName = content.categoryName,
                            impressionTrackers = content.impressionTrackers,
                            shareTrackers = content.shareTrackers,
                            isFromPrediction = content.isFromPrediction
                        )
                    )
                }
            }
        }
    }

    /**
     * Should run before export or render so that both see stored values. Missing settings keep the
     * current ones, but watermarkDetails is overwritten even with null.
     */
    override suspend fun start() {
        MemeDataStore.memeSettings.getOnce()?.let {
            settings = it
        }
        watermarkDetails = MemeDataStore.watermarkDetails.getOnce()
    }

    /**
     * Names the local file after the URL, so the same URL maps to the same path. An existing file
     * is returned without downloading again.
     */
    private suspend fun copyImageToShareDirectory(imageUrl: String): String? {
        return withContext(Dispatchers.IO) {
            val imageDirectoryPath = MemeSDK.memeShareDirectory.createAndGetDirectory()
            val filePath = imageDirectoryPath.joinPath(imageUrl.getFileNameFromUrl())
            if (filePath.exists) {
                return@withContext filePath
            } else {
                // Download the image and copy it into the share directory; any failure counts as false
                if (withContext(Dispatchers.IO) {
                        // runCatching turns any download or copy exception into false, as does a
                        // copy that reports false. Either way the method returns null.
                        runCatching {
                            val file =
                                BobbleCoreSDK.applicationContext.downloadImageAsFileSync(imageUrl)
                            FileUtil.copy(
                                file.absolutePath,
                                imageDirectoryPath.joinPath(imageUrl.getFileNameFromUrl())
                            )
                        }.getOrDefault(false)
                    }) {
                    return@withContext filePath
                } else {
                    return@withContext null
                }
            }
        }
    }

    /**
     * Empties the pool that render takes views from.
     */
    override fun clearViewPool() {
        viewPool.clear()
    }

}
