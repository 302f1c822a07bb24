/*
 * Shows and shares animated sticker content as static images when the animation processor module
 * is absent or reports the device as incompatible. start() sets the fallback flag that canRender
 * checks, so start() must run before canRender can accept any content. render picks a preview URL,
 * loads it into a pooled image view and sends impressions to a batch logger, which dispose
 * flushes. export picks a URL the same way, downloads it through Glide, copies it into a "sharing"
 * directory, wraps it in a FileProvider URI, logs a share event and stores API stickers as recent
 * stickers.
 */
package com.quadarix.bobblesdk.animated_stickers

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.animated_stickers.data.model.api.FixedWidthResource
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerContent as AnimatedStickerEntity
import com.quadarix.bobblesdk.animated_stickers.events.StickerEventLogger
import com.quadarix.bobblesdk.animated_stickers.events.StickerEventLogger.GifViewedBatchLogger
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerDbContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.animation_processor.AnimationProcessorModule
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_core.views.GlideImageView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Static fallback rendering context for AnimatedStickerContent and AnimatedStickerDbContent.
 */
class AnimatedStickerStaticRenderingInstance: ContentRenderingContext() {

    /**
     * The setter forwards each change to the batch logger, so later impressions carry the current
     * screen name; the initial value reaches the logger through its constructor instead.
     */
    override var screenName: String? = null
        set(value) {
            analytics.screenName = value
            field = value
        }

    override var packageName: String? = null
        set(value) {
            analytics.packageName = value
            field = value
        }

    override var isKeyboardView: Boolean = false
        set(value) {
            analytics.isKeyboardView = value
            field = value
        }

    /**
     * Pool of image views shared by render, onViewRecycled and clearViewPool.
     */
    private val imageViewPool = RecyclableImageView(4)
    /**
     * Built with the property values at construction; later changes arrive only through the three
     * setters above.
     */
    private val analytics = GifViewedBatchLogger(screenName, packageName, isKeyboardView)
    /**
     * Stays false until start() runs, so canRender rejects all content until then.
     */
    private var isStaticFallback: Boolean = false

    /**
     * Converts the SDK sticker into its database entity and inserts it into the recent-sticker
     * table; called only from export, for API stickers.
     */
    private suspend fun saveSticker(animatedSticker: AnimatedStickerContent){
        AnimatedStickerDB.getInstance().recentStickerDao().insertSticker(
            AnimatedStickerEntity(animatedSticker)
        )
    }

    /**
     * Downloads GIF file from URL
     */
    private suspend fun downloadGif(url: String): File = suspendCancellableCoroutine { continuation ->
        val target = object : CustomTarget<File>(){
            // downloadOnly hands back the downloaded file itself, which resumes the suspended
            // caller.
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                continuation.resume(resource)
            }
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failed load ends the suspension with an exception, which export's catch turns
                // into a failed Result.
                continuation.cancel(Exception("Failed to load GIF"))
            }
            override fun onLoadCleared(placeholder: Drawable?) {
                // Also reached when the request is cleared by the cancellation handler below;
                // cancelling a continuation that has already completed has no effect.
                continuation.cancel(Exception("Failed to load GIF"))
            }
        }
        Glide.with(AnimatedStickersSDK.applicationContext).downloadOnly().load(url).into(target)
        // If the awaiting coroutine is cancelled, the Glide request is cleared so the download
        // does not continue.
        continuation.invokeOnCancellation {
            Glide.with(AnimatedStickersSDK.applicationContext).clear(target)
        }
    }

    /**
     * Maps the screen density bucket to a width variant and, if that variant has no GIF, takes the
     * first of small, medium and full that has one. For example, on "xhdpi" with no medium GIF but
     * a small one, small is returned; if none has a GIF, tiny is returned as is, so the caller can
     * still get a null URL.
     */
    private fun selectResourceByDensity(apiAnimatedSticker: ApiAnimatedSticker): FixedWidthResource? {
        val screenResolution = ThemeUtil.getScreenResolution(AnimatedStickersSDK.applicationContext)
        var fixedWidthResource = when(screenResolution){
            "xxxhdpi", "xxhdpi" -> apiAnimatedSticker.fixedWidthFull
            "hdpi" -> apiAnimatedSticker.fixedWidthSmall
            "xhdpi" -> apiAnimatedSticker.fixedWidthMedium
            else -> apiAnimatedSticker.fixedWidthTiny
        }
        if(fixedWidthResource?.gif == null) {
            fixedWidthResource = apiAnimatedSticker.fixedWidthSmall?.takeIf { it.gif != null }
                ?: apiAnimatedSticker.fixedWidthMedium?.takeIf { it.gif != null }
                        ?: apiAnimatedSticker.fixedWidthFull?.takeIf { it.gif != null }
                        ?: apiAnimatedSticker.fixedWidthTiny
        }
        return fixedWidthResource
    }
    /**
     * Same density mapping and fallback order as selectResourceByDensity, but checks the webp
     * field instead of the GIF.
     */
    private fun selectWastickerResource(apiAnimatedSticker: ApiAnimatedSticker): FixedWidthResource? {
        val screenResolution = ThemeUtil.getScreenResolution(AnimatedStickersSDK.applicationContext)
        var fixedWidthResource = when(screenResolution){
            "xxxhdpi", "xxhdpi" -> apiAnimatedSticker.fixedWidthFull
            "hdpi" -> apiAnimatedSticker.fixedWidthSmall
            "xhdpi" -> apiAnimatedSticker.fixedWidthMedium
            else -> apiAnimatedSticker.fixedWidthTiny
        }
        if(fixedWidthResource?.webp == null) {
            fixedWidthResource = apiAnimatedSticker.fixedWidthSmall?.takeIf { it.webp != null }
                ?: apiAnimatedSticker.fixedWidthMedium?.takeIf { it.webp != null }
                        ?: apiAnimatedSticker.fixedWidthFull?.takeIf { it.webp != null }
                        ?: apiAnimatedSticker.fixedWidthTiny
        }
        return fixedWidthResource
    }

    /**
     * Check if the animation processor module reports the device as compatible
     */
    private fun isAnimationSupported(): Boolean {
        // Returns false when no AnimationProcessorModule is registered, which turns on the static
        // fallback.
        val module = BobbleCoreSDK.getModule(AnimationProcessorModule::class.java)
        return module?.isDeviceCompatible() ?: false
    }

    override suspend fun start(){
        isStaticFallback = !isAnimationSupported()
    }

    /**
     * Accepts only the two sticker content types, and only while the static fallback is active.
     */
    override fun canRender(content: BobbleContent): Boolean {
        return (content is AnimatedStickerContent || content is AnimatedStickerDbContent) && isStaticFallback
    }

    override fun dispose() {
        super.dispose()
        // Sends any impressions still held by the batch logger.
        analytics.flushInternal()
    }

    override suspend fun export(content: BobbleContent, metadata: ContentMetadata?): Result<BobbleContentOutput> {
        return coroutineScope {
            try {
                val start = SystemClock.elapsedRealtime()
                // A null metadata or MIME list means the wasticker format is treated as
                // unsupported.
                val isWastickerSupported = metadata?.supportedMimeTypes?.contains("image/webp.wasticker") ?: false
                var previewUrl : String? = null
                if (content is AnimatedStickerContent) {
                    val apiSticker = content.apiSticker
                    if (isWastickerSupported) {
                        // The empty-string default makes the check below fall back to the
                        // density-matched GIF.
                        previewUrl = selectWastickerResource(apiSticker)?.webp?.url ?: ""
                    }
                    if(previewUrl.isNullOrEmpty()) {
                        previewUrl = selectResourceByDensity(apiSticker)?.gif?.url ?: ""
                    }
                } else if (content is AnimatedStickerDbContent) {
                    if(isWastickerSupported) {
                        // For stored stickers, resourceDir is used as the wasticker source;
                        // previewUrl is used only when it is null.
                        previewUrl = content.resourceDir
                    }
                    if(previewUrl == null) {
                        previewUrl = content.previewUrl
                    }
                }
                // Both null and empty URLs fail here, before any download starts.
                if(previewUrl.isNullOrEmpty()) {
                    return@coroutineScope Result.failure(Exception("No preview url found"))
                }

                // The extension comes from the URL and is reused for the copied file's name. For
                // example, a URL ending in "x.webp" gives "webp", then "image/webp", which becomes
                // "image/webp.wasticker" when the receiver supports it.
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(previewUrl)
                var mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileExtension)
                if (mimeType == "image/webp" && isWastickerSupported) {
                    mimeType = "image/webp.wasticker"
                }
                // A null mimeType (unknown extension) yields false rather than throwing.
                val isWasticker = mimeType.equals("image/webp.wasticker")

                // Download the GIF file from URL
                val file = downloadGif(previewUrl)
                // The copy runs on the IO dispatcher and keeps the downloaded file's base name
                // with the URL's extension, placed in the "sharing" folder under the SDK root
                // directory.
                val exportedFilePath = withContext(Dispatchers.IO) {
                    val folderPath = FileUtil.createDirAndGetPath(AnimatedStickersSDK.rootDir, "sharing")
                    val fileName = file.nameWithoutExtension + "." + fileExtension
                    val filePath = FileUtil.join(folderPath, fileName)
                    FileUtil.copy(file.absolutePath, filePath)
                    filePath
                }

                val exportedFile = File(exportedFilePath)
                // Exposes the copy through the SDK's FileProvider authority so another app can be
                // given a content URI instead of a file path.
                val exportedFileUri = FileProvider.getUriForFile(
                    AnimatedStickersSDK.applicationContext,
                    AnimatedStickersSDK.fileProviderAuthority,
                    exportedFile
                )

                // Log analytics
                val timeTaken = SystemClock.elapsedRealtime() - start
                val appName = metadata?.shareAs
                // Events are logged with "unknown" when no screen name has been set.
                val logger = screenName ?: "unknown"

                if (content is AnimatedStickerContent) {
                    StickerEventLogger.logStickerShared( content, null, appName, isWasticker, timeTaken, packageName, isKeyboardView, logger, false, null )
                } else if (content is AnimatedStickerDbContent) {
                    StickerEventLogger.logHeadlessStickerShared( content, appName, packageName, isWasticker, timeTaken, isKeyboardView, logger )
                }

                // A child of coroutineScope, so export returns only after the database insert
                // finishes.
                launch {
                    if (content is AnimatedStickerContent) {
                        saveSticker(content)
                    }
                }

                // mimeType can be null here when the extension is not recognised.
                val output = BobbleContentOutput(
                    content,
                    metadata,
                    exportedFilePath,
                    exportedFileUri,
                    mimeType
                )
                Result.success(output)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Returns the view's image view to the pool for reuse.
        imageViewPool.recycle(contentView)
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        val imageView = imageViewPool.inflateView(contentView)
        // The URL lookup and impression setup run in contextScope through the pooled image view.
        imageView.launch(contextScope) {
            val startTime = System.currentTimeMillis()
            val previewUrl = if (content is AnimatedStickerContent) {
                val apiSticker = content.apiSticker
                val isWastickerSupported = metadata?.supportedMimeTypes?.contains("image/webp.wasticker") ?: false
                val wastickerResource = if(isWastickerSupported) {
                    selectWastickerResource(apiSticker)
                } else {
                    null
                }
                // Unlike export, there is no empty-string default: a missing webp URL falls
                // through to the GIF URL, and the result can still be null.
                wastickerResource?.webp?.url ?: selectResourceByDensity(apiSticker)?.gif?.url

            } else {
                // Content of any other type leaves the URL null.
                var url : String? = null
                if (content is AnimatedStickerDbContent) {
                    if(metadata?.supportedMimeTypes?.contains("image/webp.wasticker") == true) {
                        url = content.resourceDir
                    }
                    if(url == null) {
                        url = content.previewUrl
                    }
                }
                url
            }
            imageView.setImageUrl(previewUrl)

            // The time from the start of render to the first impression is added to the batch, and
            // is sent at the latest when dispose flushes the logger.
            imageView.setOnImpression {
                val timeTaken = System.currentTimeMillis() - startTime

                if (content is AnimatedStickerContent) {
                    analytics.logImpression(content, null, false, timeTaken)
                } else if (content is AnimatedStickerDbContent) {
                    analytics.logHeadlessImpression(content, timeTaken)
                }
            }
        }
    }

    override fun clearViewPool() {
        // Empties the image view pool.
        imageViewPool.clear()
    }

    /**
     * Static images have no playback, so play and pause do nothing.
     */
    override fun play(contentView: BobbleContentView) {}
    override fun pause(contentView: BobbleContentView) {}
}
