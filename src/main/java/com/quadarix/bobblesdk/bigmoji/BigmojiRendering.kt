/*
 * Renders big emoji content as previews and exports it as a file that can be shared.
 * resolveContentSource chooses one of three sources from the content data and the host metadata: a
 * bitmap generated on the device, a server static image, or a server animated file. render draws
 * that source into a pooled image view over a colour placeholder. export sends it to one of the
 * three process functions, which write into a "sharing" cache folder, and then logs a share. The
 * three overridden properties mirror each value into eventsTracker, which records impressions and
 * is flushed on dispose.
 */
package com.quadarix.bobblesdk.bigmoji

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobblesdk.bigmoji.events.BigmojiEventLogger
import com.quadarix.bobblesdk.bigmoji.events.BigmojiEventLogger.BigmojiViewedLogger
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.process.BigmojiGenerator
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkInjector
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_core.util.StaticContentFileUtil
import com.quadarix.bobblesdk.content_core.views.GlideImageView
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import com.quadarix.bobblesdk.core.utils.getMimeTypeFromUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.resume

/**
 * Only BigmojiBobbleContent is accepted. A property initializer writes the backing field directly,
 * so the setters below do not run during construction, before eventsTracker exists.
 */
internal class BigmojiRendering : ContentRenderingContext() {
    override var isKeyboardView: Boolean = false
        set(value) {
            field = value
            eventsTracker.isKeyboardView = value
        }
    override var packageName: String? = null
        set(value) {
            field = value
            eventsTracker.packageName = value
        }
    /**
     * Starts null and is filled by getPlaceholderColors on the first render. Later renders reuse
     * the cached list.
     */
    private var placeholderColors: List<Drawable>? = null
    override var screenName: String? = null
        set(value) {
            field = value
            eventsTracker.screenName = value
        }
    /**
     * Created with null screen and package values and a false keyboard flag. The property setters
     * above keep those values current.
     */
    private val eventsTracker = BigmojiViewedLogger(null, null, false)

    /**
     * render takes views from this pool, onViewRecycled returns them and clearViewPool empties it.
     */
    private val viewPool = RecyclableImageView(5)
    private val watermarkInjector: WatermarkInjector = ContentCoreSDK.watermarkInjectorModule

    /**
     * render checks this first. export casts without checking, so other content raises a
     * ClassCastException there, which the catch returns as a failure.
     */
    override fun canRender(content: BobbleContent): Boolean = content is BigmojiBobbleContent

    /**
     * The base dispose runs first, then eventsTracker writes out the impression events it has
     * gathered.
     */
    override fun dispose() {
        super.dispose()
        eventsTracker.flushInternal()
    }

    /**
     * Runs on Dispatchers.Default. Any exception from the branches is caught and returned as
     * Result.failure. This covers a missing bitmap, a failed download or a null output path.
     */
    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> = withContext(Dispatchers.Default) {
        try {
            val bigmojiContent = (content as BigmojiBobbleContent)
            // forPreview is false here, so the watermarked webp is preferred when the content
            // enables watermarking.
            val (watermarkType, contentUrl) = resolveContentSource(bigmojiContent, metadata, false)

            // The server branches need a non-empty URL. Every other case generates the bitmap on
            // the device.
            val result = when {
                watermarkType == CONTENT_SOURCE_SERVER_STATIC && !contentUrl.isNullOrEmpty() ->
                    processServerStatic(contentUrl, bigmojiContent, metadata)

                watermarkType == CONTENT_SOURCE_SERVER_ANIMATED && !contentUrl.isNullOrEmpty() ->
                    processServerAnimated(bigmojiContent, contentUrl)

                else ->
                    processClientStatic(bigmojiContent, metadata)
            }

            val file = result.filePath
            val mimeType = result.mimeType
            // FileProvider.getUriForFile throws when the file is outside the paths configured for
            // the authority, and that error becomes a failure result.
            val filePathToExport =
                FileProvider.getUriForFile(BigmojiSDK.applicationContext, BigmojiSDK.getFileProviderAuthority(), File(file))
            // Both the chosen source tag and the watermark actually applied are logged, and they
            // can differ. For example, a server_animated source can be logged with the
            // "default-config" watermark.
            BigmojiEventLogger.logShare(
                bigmojiContent.contentData.emoji,
                content.id,
                isKeyboardView,
                screenName,
                watermarkType,
                content.shareTrackers,
                metadata?.isRecentEmoji,
                packageName,
                result.watermarkType,
                metadata?.isBigmojiLongPress,
                content.isFromPrediction
            )
            Result.success(BobbleContentOutput(content, metadata, file, filePathToExport, mimeType))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the view to the pool so a later render can reuse it.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
    }

    /**
     * The coroutine runs in contextScope on a view taken from the pool.
     */
    override fun render(content: BobbleContent, metadata: ContentMetadata?, contentView: BobbleContentView) {
        val glideImageView = viewPool.inflateView(contentView)
        glideImageView.launch(contextScope) {
            // The placeholder is set before any work, so the recycled view never shows the image
            // of the content it held before. A placeholder supplied by the caller wins; otherwise
            // a random cached colour is used.
            val placeholder = contentView.placeholder ?: getPlaceholderColors(contentView.context).random()
            glideImageView.setImageDrawable(placeholder)

            // This check comes after the placeholder, so content that cannot be rendered still
            // shows a colour.
            if (!canRender(content)) {
                return@launch
            }

            val imageFileUri: Any?
            val bigmojiContent = content as BigmojiBobbleContent
            // forPreview is true, so the non-watermarked webp comes first and
            // preferTransparentPreviewInBigMoji can switch to an animated source.
            val (watermarkType, contentUrl) = resolveContentSource(bigmojiContent, metadata, true)
            val canAnimate = metadata?.supportedMimeTypes?.contains(MIME_TYPE_STICKER) == true

            // When there is no URL or the source is client_static, the bitmap is generated on the
            // device with isForExport false and no background argument. Only the bitmap in the
            // first slot of the pair is displayed.
            imageFileUri = if (contentUrl == null || watermarkType == CONTENT_SOURCE_CLIENT_STATIC) {
                //no watermark work
                val bigmoji = BigmojiGenerator().generateBigmoji(
                    bigmojiContent.contentData,
                    BigmojiGenerator().getWatermark(bigmojiContent),
                    bigmojiContent.contentData.watermarkType,
                    false
                )
                bigmoji.first
            } else {
                // Downloads into the shared assets directory. A null path ends the coroutine, and
                // only the placeholder stays visible.
                val (downloadedPath) = ResourceDownloader.downloadResourcesSuspend(
                    contentUrl,
                    BigmojiAssetPaths.assetsDir,
                )
                downloadedPath?.let(::File)
                    ?: return@launch
            }
            // Glide receives either a generated Bitmap or a downloaded File and shows the same
            // placeholder while it loads.
            glideImageView.setImageUrl(imageFileUri, false) {
                it.placeholder(placeholder)
            }
            // Each impression logs the emoji, the content id and the source tag through
            // eventsTracker.
            glideImageView.setOnImpression {
                eventsTracker.logEmojiEvent(
                    bigmojiContent.contentData.emoji,
                    content.id,
                    watermarkType,
                    content.impressionTrackers,
                    content.isFromPrediction
                )
            }
        }
    }

    override fun clearViewPool() {
        viewPool.clear()
    }

    /**
     * Playback hooks: none of pause, play or start takes any action in this renderer.
     */
    override fun pause(contentView: BobbleContentView) {
    }

    override fun play(contentView: BobbleContentView) {
    }

    override suspend fun start() {
    }

    /**
     * The int array resource is read once, and each colour int is wrapped in a ColorDrawable. The
     * result is stored in placeholderColors for later calls.
     */
    private fun getPlaceholderColors(context: Context): List<Drawable> {
        return placeholderColors
            ?: context.resources
                .getIntArray(BigmojiIntIds.layoutId)
                .map(::ColorDrawable)
                .also { placeholderColors = it }
    }

    /**
     * Returns a pair of source tag and URI. A blank URI gives client_static. A URI equal to the
     * webp, non-watermarked webp or gif URL gives server_animated. Any other URI gives
     * server_static. For example, a host without sticker support, showStaticContent unset, gifURL
     * null and url "a.png" give "a.png" tagged server_static.
     */
    private fun resolveContentSource(
        content: BigmojiBobbleContent,
        metadata: ContentMetadata?,
        forPreview: Boolean
    ): Pair<String, String?> {

        // Matches any supported MIME type that contains the sticker type as a substring.
        val canAnimate = metadata?.supportedMimeTypes?.any { it.contains(MIME_TYPE_STICKER) } == true
        val data = content.contentData

        val uri = when {
            // Hosts without sticker support take this branch. The exception is a preview whose
            // metadata prefers a transparent preview, which goes on to the animated branches.
            !canAnimate && !(forPreview && metadata?.preferTransparentPreviewInBigMoji == true) -> {
                if (metadata?.showStaticContent == true) {
                    // showStaticContent returns url alone, even when it is null, and a null here
                    // leads to client_static.
                    data.url
                } else {
                    data.gifURL ?: data.url
                }
            }

            // Reached only when animation is possible or the preview override applies.
            // showStaticContent still puts the static url first.
            metadata?.showStaticContent == true -> {
                data.url ?: data.webpURL ?: data.gifURL
            }

            else -> when {
                // Previews and content without watermarking prefer the non-watermarked webp, and
                // watermarked content prefers the watermarked webp. When both are null the chain
                // falls back to gifURL and then url.
                forPreview -> {
                    data.nonWatermarkedWebpURL ?: data.webpURL
                }

                content.enableWatermark -> {
                    data.webpURL ?: data.nonWatermarkedWebpURL
                }

                else -> {
                    data.nonWatermarkedWebpURL ?: data.webpURL
                }
            } ?: data.gifURL ?: data.url
        }

        return when {
            uri.isNullOrEmpty() -> CONTENT_SOURCE_CLIENT_STATIC
            // A url that happens to equal one of the animated URLs is also tagged server_animated.
            uri == data.webpURL || uri == data.nonWatermarkedWebpURL || uri == data.gifURL -> CONTENT_SOURCE_SERVER_ANIMATED
            else -> CONTENT_SOURCE_SERVER_STATIC
        } to uri
    }

    /**
     * The bitmap is generated with isForExport true. shouldApplyBlur gets a null path, so only the
     * metadata flag and the exclusion list decide the background. The watermark tag comes from the
     * second value the generator returns.
     */
    private suspend fun processClientStatic(
        content: BigmojiBobbleContent,
        metadata: ContentMetadata?,
    ): BigmojiOutput = withContext(Dispatchers.Default) {

        val bigmojiGenerator = BigmojiGenerator()

        val bigmoji =
            bigmojiGenerator.generateBigmoji(
                data = content.contentData,
                watermarkDetails = bigmojiGenerator.getWatermark(content),
                watermarkType = content.contentData.watermarkType,
                isForExport = true,
                canApplyBackground = shouldApplyBlur(
                    content = content,
                    filePath = null,
                    metadata = metadata
                )
            )

        val sharingFolderPath =
            FileUtil.createDirAndGetPath(BigmojiSDK.cacheDir, "sharing")

        // A null bitmap aborts the export through the catch in export.
        val bitmap = bigmoji.first ?: throw Exception("cannot create unicode bigmoji")

        // When metadata is missing, an empty list is passed and compressForMimeTypes chooses the
        // output format.
        val supportedMimeTypes = metadata?.supportedMimeTypes ?: listOf()

        val (finalImagePath, mimeType) = BigmojiGenerator().compressForMimeTypes(
            destPath = sharingFolderPath,
            bitmap = bitmap,
            supportedMimeTypes = supportedMimeTypes
        )

        BigmojiOutput(
            filePath = finalImagePath ?: throw Exception("Cannot convert emoji"),
            mimeType = mimeType,
            watermarkType = bigmoji.second
        )
    }

    /**
     * If ResourceDownloader returns no path, Glide fetches the file and may use the network,
     * because fromCacheOnly is false. The file is then copied into the sharing folder under the
     * file name taken from the URL.
     */
    private suspend fun processServerAnimated(
        content: BigmojiBobbleContent,
        animationUrl: String
    ): BigmojiOutput = withContext(Dispatchers.Default) {
        val (downloadedPath) = ResourceDownloader.downloadResourcesSuspend(
            url = animationUrl,
            destDir = BigmojiAssetPaths.assetsDir,
        )

        val sharingFolderPath =
            FileUtil.createDirAndGetPath(BigmojiSDK.cacheDir, "sharing")

        val animationFileName = animationUrl.getFileNameFromUrl()
        val animationImagePath = downloadedPath ?: downloadFile(animationUrl, false).absolutePath
        val shareableAnimatedPath = FileUtil.join(sharingFolderPath, animationFileName)
        // Everything below works on this copy, including the watermark input and the unwatermarked
        // results.
        FileUtil.copy(animationImagePath, shareableAnimatedPath)

        // Only gif sources with watermarking enabled get a watermark. Everything else is shared
        // as-is, labelled image/gif for a gif and as a sticker otherwise.
        if (!content.enableWatermark || animationUrl.extension != "gif") {
            return@withContext BigmojiOutput(
                filePath = shareableAnimatedPath,
                mimeType = if (animationUrl.extension == "gif") "image/gif" else "image/webp.wasticker",
                watermarkType = CONTENT_SOURCE_SERVER_ANIMATED
            )
        }

        // When no default watermark is available, the unmodified gif is shared with a null
        // watermark tag.
        val watermarkDetail = BigmojiGenerator().getDefaultWatermarkForAnimatedContent()
            ?: return@withContext BigmojiOutput(
                filePath = shareableAnimatedPath,
                mimeType = "image/gif",
                watermarkType = null
            )

        // getOrNull turns an injector failure into null, and the else branch then shares the
        // unwatermarked copy.
        val watermarkedPath = watermarkInjector.applyWatermarkToAnimatedContent(
            watermarkDetails = watermarkDetail,
            inputFilePath = shareableAnimatedPath
        ).getOrNull()

        if (watermarkedPath != null) {
            // The MIME type comes from the output path and defaults to the sticker type when it
            // cannot be derived.
            val mimeType = watermarkedPath.getMimeTypeFromUrl() ?: "image/webp.wasticker"
            BigmojiOutput(
                filePath = watermarkedPath,
                mimeType = mimeType,
                watermarkType = "default-config"
            )
        } else {
            BigmojiOutput(
                filePath = shareableAnimatedPath,
                mimeType = "image/gif",
                watermarkType = CONTENT_SOURCE_SERVER_ANIMATED
            )
        }
    }

    /**
     * If the downloader returns no path, the fallback reads only Glide's cache, so a cache miss
     * makes downloadFile fail. A null or false enableWatermark takes the plain path; true decodes
     * the image, optionally blurs it, watermarks it and compresses it.
     */
    private suspend fun processServerStatic(
        contentUrl: String,
        content: BigmojiBobbleContent,
        metadata: ContentMetadata?,
    ): BigmojiOutput = withContext(Dispatchers.Default) {
        val (resolvedPath) = ResourceDownloader.downloadResourcesSuspend(
            url = contentUrl,
            destDir = BigmojiAssetPaths.assetsDir,
        )

        val sharingFolderPath =
            FileUtil.createDirAndGetPath(BigmojiSDK.cacheDir, "sharing")

        val downloadedFilePath = resolvedPath ?: downloadFile(contentUrl, true).absolutePath
        val supportedMimeTypes = metadata?.supportedMimeTypes ?: listOf()
        var watermarkType: String? = null
        val (filePath, mimeType) = if (content.contentData.enableWatermark != true) {

            // Blur applies only to png paths. The decoded bitmap is recycled as soon as the
            // transformed copy exists.
            if (shouldApplyBlur(
                    content = content,
                    filePath = downloadedFilePath,
                    metadata = metadata
                )
            ) {
                // Load the image Bitmap
                val inputBitmap = BitmapFactory.decodeFile(downloadedFilePath)
                val outputBitmap = BitmapUtils.applyBackgroundTransformation(inputBitmap)
                inputBitmap.recycle()
                BigmojiGenerator().compressForMimeTypes(
                    destPath = sharingFolderPath,
                    bitmap = outputBitmap,
                    supportedMimeTypes = supportedMimeTypes
                )
            } else {
                // Without blur, the downloaded file itself is turned into a shareable path and
                // MIME type for the supported types.
                StaticContentFileUtil.getShareableUri(
                    destPath = sharingFolderPath,
                    path = downloadedFilePath,
                    supportedMimeTypes = supportedMimeTypes
                )
            }.let { (path, mime) ->
                (path ?: throw Exception("Some unknown error occurred")) to mime
            }
        } else {
            // Declared var because the blurred bitmap replaces it after the original is recycled.
            var originalBitmap = BitmapFactory.decodeFile(downloadedFilePath)

            if (shouldApplyBlur(
                    content = content,
                    filePath = downloadedFilePath,
                    metadata = metadata
                )
            ) {
                val outputBitmap = BitmapUtils.applyBackgroundTransformation(originalBitmap)
                originalBitmap.recycle()
                originalBitmap = outputBitmap
            }

            // Returns the watermarked bitmap together with the watermark tag that ends up in
            // BigmojiOutput.
            val (bitmap, contentWatermarkType) = BigmojiGenerator().applyWatermark(
                stickerBitmap = originalBitmap,
                watermarks = BigmojiGenerator().getWatermark(content),
                watermarkType = content.contentData.watermarkType
            )
            val (finalImagePath, mimeType) = BigmojiGenerator().compressForMimeTypes(
                destPath = sharingFolderPath,
                bitmap = bitmap,
                supportedMimeTypes = supportedMimeTypes
            )
            // The pixels are freed once compression has written the file, and the guard avoids
            // recycling a bitmap twice.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            watermarkType = contentWatermarkType
            finalImagePath to mimeType
        }

        BigmojiOutput(
            filePath = filePath
                ?: throw Exception("Some unknown error occurred"),
            mimeType = mimeType,
            watermarkType = watermarkType
        )
    }

    /**
     * Returns true only when all three hold: the path is null or ends with "png", metadata enables
     * the blurred background, and the exclusion list exists without this emoji. A null exclusion
     * list gives false, because null == false is false.
     */
    private fun shouldApplyBlur(
        content: BigmojiBobbleContent,
        filePath: String?,
        metadata: ContentMetadata?
    ): Boolean {
        return (filePath?.endsWith("png") == true ||
                filePath == null) &&
            metadata?.applyBlurredBackground == true &&
            BigmojiSDK.backgroundExcludedEmojiList?.contains(content.contentData.emoji) == false
    }

    /**
     * Turns Glide's callback-based request into a suspend call. A ready file resumes the
     * coroutine. A failed load or a cleared target cancels it with an exception, so the caller
     * fails.
     */
    private suspend fun downloadFile(url: String, fromCacheOnly: Boolean): File {
        return suspendCancellableCoroutine { continuation ->
            val downloadProgressAwareTarget = object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    continuation.resume(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    continuation.cancel(Exception("Failed to load"))
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    continuation.cancel(Exception("Failed to load"))
                }
            }
            var requestBuilder = Glide.with(BigmojiSDK.applicationContext).asFile()
            // With only the cache allowed, Glide makes no network request, and a cache miss
            // arrives as onLoadFailed.
            if (fromCacheOnly) {
                requestBuilder = requestBuilder.onlyRetrieveFromCache(true)
            }
            requestBuilder.load(url).into(downloadProgressAwareTarget)
            // When the caller is cancelled, the Glide request is cleared. The onLoadCleared that
            // may follow cancels a continuation that is already finished, which has no effect.
            continuation.invokeOnCancellation {
                Glide.with(BigmojiSDK.applicationContext).clear(downloadProgressAwareTarget)
            }
        }
    }

    /**
     * Produced by each process function. watermarkType records the watermark actually applied, or
     * null, and is separate from the source tag.
     */
    data class BigmojiOutput(
        val filePath: String,
        val mimeType: String,
        val watermarkType: String?
    )

    /**
     * The source tags select the export branch and are also logged with events. MIME_TYPE_STICKER
     * also decides whether the host accepts animation.
     */
    companion object {
        private const val CONTENT_SOURCE_CLIENT_STATIC = "client_static"
        private const val CONTENT_SOURCE_SERVER_ANIMATED = "server_animated"
        private const val CONTENT_SOURCE_SERVER_STATIC = "server_static"
        private const val MIME_TYPE_STICKER = "image/webp.wasticker"
    }
}
