/*
 * Renders movie GIF content into pooled image views and exports it as a shareable file. render
 * picks a preview URL with MovieGifUrlSelector, loads it into a reused view and logs a view event
 * on first impression. export picks a share URL, downloads it through Glide, copies it into a
 * sharing directory, and may watermark it and convert it to a WebP sticker before returning a
 * FileProvider URI and MIME type. start fills animatedWatermarkDetails, which export reads; until
 * start has set it, no watermark is applied. A successful export also stores or refreshes a
 * recent-GIF row and logs a share event.
 */
package com.quadarix.bobblesdk.moviegif

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_core.util.isAnimationSupported
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.moviegif.data.datastore.MovieGifConfig
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentDto
import com.quadarix.bobblesdk.moviegif.events.MovieGifEventLogger
import com.quadarix.bobblesdk.moviegif.mapper.MovieGifContent
import com.quadarix.bobblesdk.moviegif.mapper.RecentMovieGifContent
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import com.quadarix.bobblesdk.moviegif.util.MovieGifUrlSelector
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class MovieGifRendering : ContentRenderingContext() {
    /**
     * Views are reused across render calls; onViewRecycled hands views back to this pool and
     * clearViewPool empties it.
     */
    private val viewPool = RecyclableImageView(5)
    private val tag = MovieGifRendering::class.java.simpleName
    /**
     * Written only by start and read by export; while null, exported GIFs are never watermarked.
     */
    var animatedWatermarkDetails: WatermarkDetails.AnimatedWaterMarkDetails? = null
        private set

    /**
     * Only these two types get output: for any other type export fails with "No preview url found"
     * and render returns without loading anything.
     */
    override fun canRender(content: BobbleContent) =
        content is RecentMovieGifContent || content is MovieGifContent

    /**
     * Turns Glide's callback download into a suspend call that resumes with the downloaded file or
     * fails with an exception.
     */
    private suspend fun downloadGifFile(url: String): File =
        suspendCancellableCoroutine { continuation ->
            val customTarget = object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    continuation.resume(resource)
                }

                // A cleared target ends the wait by cancelling rather than by resuming with a
                // file.
                override fun onLoadCleared(placeholder: Drawable?) {
                    continuation.cancel(Exception("Failed to load"))
                }

                // Resumed rather than cancelled: cancelling runs the clear below inside Glide's
                // callback, which Glide refuses with an exception.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    continuation.resumeWithException(Exception("Failed to load"))
                }
            }
            Glide.with(MovieGifSDK.applicationContext)
                .downloadOnly()
                .load(url)
                .into(customTarget)

            // If the caller's coroutine is cancelled, clearing the target stops the Glide request.
            continuation.invokeOnCancellation {
                Glide.with(MovieGifSDK.applicationContext).clear(customTarget)
            }

        }

    /**
     * A null list counts as not supporting the webp sticker type.
     */
    private fun hasWebpStickerMimeType(supportedMimeTypes: List<String>?): Boolean {
        return supportedMimeTypes?.contains("image/webp.wasticker")
            ?: false
    }

    private fun trackShareEvent(content: BobbleContent, metadata: ContentMetadata?, isWebp: Boolean) {
        // The pair differs by type: shareText2 with categoryId for MovieGifContent,
        // aspectRatioText with height for recent content, and "-1" with -1 for anything else; the
        // Int is passed as the logger's height argument.
        val (preview, height: Int?) = when (content) {
            is MovieGifContent -> {
                content.shareText2 to content.categoryId
            }

            is RecentMovieGifContent -> {
                content.aspectRatioText to content.height
            }

            else -> {
                "-1" to -1
            }
        }
        // A null preview is sent as an empty string, missing trackers as an empty list, and the
        // category id only when it is a CoreCategoryIdInt, otherwise null.
        MovieGifEventLogger.logShare(
            isKeyboardView,
            screenName,
            preview ?: "",
            content.shareTrackers.orEmpty(),
            height,
            isWebp,
            (content.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId,
            content.recVersion,
            packageName,
            content.isFromPrediction
        )
    }

    /**
     * Uses the same preview and Int choice as trackShareEvent; duration is the milliseconds from
     * the start of render to the first impression.
     */
    private fun trackRenderEvent(content: BobbleContent, duration: Long) {
        val (preview, height: Int?) = when (content) {
            is MovieGifContent -> {
                content.shareText2 to content.categoryId
            }

            is RecentMovieGifContent -> {
                content.aspectRatioText to content.height
            }

            else -> {
                "-1" to -1
            }
        }
        MovieGifEventLogger.logView(
            isKeyboardView,
            screenName,
            preview ?: "",
            duration,
            content.impressionTrackers.orEmpty(),
            height,
            (content.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId,
            content.recVersion,
            content.isFromPrediction
        )
    }

    /**
     * A null shareText2 is stored as an empty string; markContentUsed later finds recent rows
     * again by this text through aspectRatioText.
     */
    private suspend fun insertGifContent(content: MovieGifContent) {
        val recentMovieGif = MovieGifContentDto(
            content.shareText2 ?: "",
            0,
            content.gifUrl,
            content.aspectRatio,
            content.fallbackWebpUrl,
            content.fallbackWebpWidth,
            shareTexts = content.shareTexts,
            enableShareTextInKeyboard = content.enableShareTextInKeyboard,
            enableWatermark = content.movieGifData.enableWatermark
        )
        MovieGifDatabase.getDatabase().getRecentMovieGifDao().insert(recentMovieGif)
    }

    /**
     * Sets the matching row's timestamp to the current time in milliseconds; a null
     * aspectRatioText is looked up as an empty string.
     */
    private suspend fun markContentUsed(content: RecentMovieGifContent) {
        MovieGifDatabase.getDatabase().getRecentMovieGifDao()
            .updateTimestamp(content.aspectRatioText ?: "", System.currentTimeMillis())
    }

    /**
     * Every step runs inside the try, so a failed download, copy, URI lookup or database write
     * returns Result.failure instead of throwing.
     */
    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> { return try {
        // Checked before any download, so targets that cannot take animation cost no network work.
        if (!isAnimationSupported(metadata?.supportedMimeTypes)) {
            return Result.failure(GifNotSupportedException())
        }

        // Only the URL in the selector's pair is used; MovieGifContent passes its fallback WebP
        // with fallbackAspectRatio, while recent content passes its stored preview with a fixed
        // "1:1".
        val url = when (content) {
            is MovieGifContent -> {
                MovieGifUrlSelector.selectMediaUrl(
                    content.fallbackWebpUrl,
                    content.fallbackWebpWidth,
                    content.gifUrl,
                    metadata,
                    content.fallbackAspectRatio,
                    content.aspectRatio
                )?.first
            }
            is RecentMovieGifContent -> {
                MovieGifUrlSelector.selectMediaUrl(
                    content.storedPreviewUrl,
                    content.width,
                    content.gifUrl,
                    metadata,
                    "1:1",
                    content.aspectRatio
                )?.first
            }
            else -> null
        } ?: return Result.failure(Exception("No preview url found"))

        // The extension and MIME type come from the URL, not the downloaded file; a URL ending in
        // ".gif" gives "gif" and "image/gif", while an unknown extension leaves mimeType null.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        val file = downloadGifFile(url)
        var mimeType: String? = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension)

        // Runs the file work on the IO dispatcher; the block's value is the path that is finally
        // shared.
        val destination = withContext(Dispatchers.IO) {
            // The copy keeps the cached file's base name but takes the URL's extension, so a
            // cached "abc.0" from a ".gif" URL becomes "abc.gif" under rootDir/sharing.
            val path = FileUtil.join(
                FileUtil.createDirAndGetPath(MovieGifSDK.rootDir, "sharing"),
                file.nameWithoutExtension + "." + extension
            )
            FileUtil.copy(file.absolutePath, path)
            // Apply watermark to gif content
            val finalPath =
                if (path.extension == "gif" && animatedWatermarkDetails != null) {
                    // The per-item enableWatermark flag must also be set; if watermarking fails,
                    // getOrNull yields null and the plain copy is shared.
                    if (content is MovieGifContent && content.movieGifData.enableWatermark ||
                        content is RecentMovieGifContent && content.enableWatermark
                    ) {
                        // Copied to a local because a mutable property cannot be smart cast to
                        // non-null.
                        val details = animatedWatermarkDetails
                        if (details != null) {
                            ContentCoreSDK.watermarkInjectorModule.applyWatermarkToAnimatedContent(
                                details, path
                            ).getOrNull() ?: path
                        } else
                            path
                    } else
                        path
                } else
                    path
            // Gif is converted to a webp sticker only when the target accepts webp stickers
            if (MovieGifConfig.isWebpEnabled() &&
                MovieGifConfig.isWebpConversionEnabled() &&
                !isPreferredAspectRatio(metadata) &&
                hasWebpStickerMimeType(metadata?.supportedMimeTypes) &&
                mimeType == "image/gif"
            ) {
                val startTime: Long = SystemClock.uptimeMillis()
                // Null here means either the configured timeout passed or the conversion itself
                // gave null (no native module, no converter, no output, or an oversized result);
                // the GIF is then shared as is.
                val webpPath = withTimeoutOrNull(MovieGifConfig.getWebpConversionTimeout()) {
                    createWebpFromGifAsync(finalPath).await()
                }
                if (webpPath != null) {
                    // The MIME type changes only when a WebP file was actually produced.
                    mimeType = "image/webp"
                    webpPath
                } else {
                    // Elapsed time is printed in whole seconds, so 2500 ms appears as 2.
                    BLog.d("mTag", "Webp convert time: ${(SystemClock.uptimeMillis() - startTime) / 1000} sec")
                    finalPath
                }
            } else finalPath
        }

        // Throws, and so ends in Result.failure, if the path lies outside the directories the
        // provider authority exposes.
        val uri: Uri = FileProvider.getUriForFile(
            MovieGifSDK.applicationContext,
            MovieGifSDK.fileProviderAuthority, File(destination)
        )

        // Converted files always get the sticker type, since conversion needs it in the list; a
        // ".webp" URL gets it only when the target lists it.
        mimeType = if (mimeType == "image/webp" &&
            metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true
        ) {
            "image/webp.wasticker"
        } else {
            mimeType
        }

        // A null or empty list accepts any type; otherwise the final type must be listed, so a
        // ".webp" URL against [image/gif] fails here after the copy is already made.
        if (metadata != null) {
            val supportedMimeTypes = metadata.supportedMimeTypes
            if (supportedMimeTypes != null &&
                supportedMimeTypes.isNotEmpty() &&
                !supportedMimeTypes.contains(
                    mimeType
                )
            ) return Result.failure(Exception("content format is not supported"))
        }

        // coroutineScope waits for the database write, so the recent row exists before export
        // returns, and a database error fails the export.
        coroutineScope {
            launch {
                when (content) {
                    is MovieGifContent -> {
                        insertGifContent(content)
                    }
                    is RecentMovieGifContent -> {
                        markContentUsed(content)
                    }
                }
            }
        }

        // isWebp is true for both "image/webp" and "image/webp.wasticker".
        trackShareEvent(
            content = content, metadata = metadata,
            isWebp = mimeType?.startsWith("image/webp") == true
        )

        Result.success(
            BobbleContentOutput(
                sourceContent = content,
                finalContentMetadata = metadata,
                localPath = destination,
                shareUri = uri,
                mimeType = mimeType
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    } }

    /**
     * Returns the view's image view to the pool for the next render.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
    }

    /**
     * startTime is taken before URL selection, so the logged duration includes selection and
     * loading; MovieGifContent previews use webpUrl and webpWidth with aspectRatio512.
     */
    override fun render(content: BobbleContent, metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        val imageView = viewPool.inflateView(contentView)
        imageView.launch(contextScope) {
            val startTime = System.currentTimeMillis()
            val previewUrl: String = when (content) {
                is MovieGifContent -> {
                    MovieGifUrlSelector.selectMediaUrl(
                        content.webpUrl,
                        content.webpWidth,
                        content.gifUrl,
                        metadata,
                        content.aspectRatio512,
                        content.aspectRatio
                    )?.first
                }
                is RecentMovieGifContent -> {
                    MovieGifUrlSelector.selectMediaUrl(
                        content.storedPreviewUrl,
                        content.width,
                        content.gifUrl,
                        metadata,
                        "1:1",
                        content.aspectRatio,
                    )?.first
                }
                else -> null
            } ?: return@launch

            // With a placeholder, the image is not cropped, follows the metadata's static flag and
            // shows the placeholder while loading.
            if (contentView.placeholder != null) {
                imageView.setImageUrl(
                    url = previewUrl,
                    cropImage = false,
                    showStatic = metadata?.showStaticContent
                ) {
                    it.placeholder(contentView.placeholder)
                }
            } else {
                imageView.setImageUrl(previewUrl, true)
            }

            // The duration counts from render start, so a start at 1000 ms and an impression at
            // 1450 ms logs 450.
            imageView.setOnImpression {
                val duration = System.currentTimeMillis() - startTime
                trackRenderEvent(content, duration)
            }
        }
    }

    /**
     * No playback control is done here; play and pause leave the view as it is.
     */
    override fun play(contentView: BobbleContentView) {
    }

    override fun pause(contentView: BobbleContentView) {
    }

    /**
     * A null config value leaves watermarking off; a value that is not an animated watermark makes
     * the cast throw.
     */
    override suspend fun start() {
        animatedWatermarkDetails =
            MovieGifConfig.getDefaultWatermarkDetails() as WatermarkDetails.AnimatedWaterMarkDetails?
    }

    /**
     * Runs on the Default dispatcher in contextScope and yields the new WebP path or null; quality
     * and compression level come from MovieGifConfig.
     */
    private fun createWebpFromGifAsync(path: String) = contextScope.async(Dispatchers.Default) {
        val nativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java) ?: return@async null
        val nativeWebpConvertor = nativeApiModule.webpConvertor ?: return@async null
        val webpPath = nativeWebpConvertor.getWebpFromGif(
            path,
            MovieGifConfig.getWebpQuality(),
            MovieGifConfig.getWebpCompressionLevel()
        ) ?: return@async null
        // Named by the current time in milliseconds, so it does not reuse the GIF's base name.
        val path = FileUtil.join(
            FileUtil.createDirAndGetPath(
                MovieGifSDK.rootDir, "sharing"
            ), "${System.currentTimeMillis()}.webp"
        )
        FileUtil.copy(webpPath, path)
        val stickerSize = FileUtil.size(path)
        // Converted stickers above the configured size are discarded
        if (stickerSize > MovieGifConfig.getMaxWebpSize()) {
            return@async null
        } else {
            path
        }
    }

    /**
     * Null metadata or a null flag counts as false; a true value blocks WebP conversion in export.
     */
    private fun isPreferredAspectRatio(metadata: ContentMetadata?): Boolean =
        metadata?.preferredRenderingAspectRatio ?: false

    /**
     * Drops every pooled view, so later renders inflate fresh ones.
     */
    override fun clearViewPool() {
        viewPool.clear()
    }
}
