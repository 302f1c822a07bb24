/*
 * Renders and exports two kinds of sticker content, BobbleSticker and RecentSticker, for the
 * content view framework. Rendering takes a preview view from a pool, gives it the one shared
 * impression logger and a placeholder drawable, and binds the content on the context scope. Export
 * picks a path by content type. A recent sticker's existing file is turned into a shareable
 * FileProvider URI. A BobbleSticker is built by CreateHeadStickerTask, with extra coroutines
 * saving a copy into recents. The screen, package and keyboard setters keep the logger in step
 * with the context, and dispose flushes it.
 */
package com.quadarix.bobblesdk.content

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content.events.StickerEventLogger
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.stickerCreator.CreateHeadStickerTask
import com.quadarix.bobblesdk.content.utils.toEventParams
import com.quadarix.bobblesdk.content.utils.ContentFileCopier
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.StaticContentFileUtil
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

internal class BobbleStickerRenderingContext : ContentRenderingContext() {

    private val viewPool = ContentPreviewPool(poolSize ?: 4)
    /**
     * One logger instance is shared by every view this context renders, so the property setters
     * below only need to update it in one place.
     */
    private val impressionLogger = StickerEventLogger.StickerViewLogger(null, null, false)

    /**
     * Reads come from the base class; a non-null assignment resizes the pool, and null is ignored.
     */
    override var poolSize: Int?
        get() = super.poolSize
        set(value) {
            value?.let { viewPool.poolSize = value }
        }

    override var screenName: String? = null
        set(value) {
            impressionLogger.setScreenName(value)
            field = value
        }

    override var packageName: String? = null
        set(value) {
            impressionLogger.setPackageName(value)
            field = value
        }

    override var isKeyboardView: Boolean = false
        set(value) {
            impressionLogger.setKeyboardView(value)
            field = value
        }

    override suspend fun start() {
    }

    override fun dispose() {
        super.dispose()
        // The base teardown runs first; then the shared logger is flushed.
        impressionLogger.flushInternal()
    }

    override fun canRender(content: BobbleContent): Boolean {
        // Must match the type checks in export, so anything accepted here also has an export path.
        return content is RecentSticker || content is BobbleSticker
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        return if (content is BobbleSticker) {
            exportSticker(content, metadata)
        } else if (content is RecentSticker) {
            exportRecentSticker(content, metadata)
        } else {
            Result.failure(Exception("Unsupported content"))
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // The pool supplies the preview view that is placed in the given container; onViewRecycled
        // hands it back.
        val view = viewPool.inflateView(contentView)
        view.impressionLogger = impressionLogger
        // A caller-supplied placeholder wins; otherwise one cached colour is chosen at random, so
        // neighbouring cells may get different colours.
        val drawable = contentView.placeholder ?: loadPlaceholderDrawables(contentView.context).random()
        view.setImageDrawable(drawable)
        // The same drawable is passed to bind as well as set here, so the view can show it until
        // the sticker image loads.
        view.bind(content, metadata, contextScope, drawable)
    }

    override fun clearViewPool() {
        viewPool.clear()
    }

    /**
     * Filled on first use from the colour array resource and then reused for the life of this
     * context, whichever Context later calls ask with.
     */
    private var drawableCache: MutableList<Drawable>? = null
    private fun loadPlaceholderDrawables(context: Context): List<Drawable> {
        if (drawableCache == null) {
            val placeholderColors = context.resources.getIntArray(ContentLayoutIds.layoutId)
            drawableCache = placeholderColors.map { ColorDrawable(it) }.toMutableList()
        }
        return drawableCache!!
    }

    private suspend fun exportRecentSticker(
        content: RecentSticker,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // Directory creation touches the file system, so it runs on the IO dispatcher.
        val directory = withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(BobbleStaticContentSDK.rootDir, "sharing")
        }
        val sharingPath = StaticContentFileUtil.getShareableUri(
            directory, content.localPath, metadata?.supportedMimeTypes ?: listOf()
        )
        // The first element of the pair is the file path to share; null means no shareable copy
        // could be made, and the export fails without logging a share.
        val shareablePath = sharingPath.first ?: return Result.failure(Exception("Couldn't create shareable file"))
        // The file must sit under a path that the app's FileProvider authority exposes, or no URI
        // can be built for it.
        val uri = FileProvider.getUriForFile(
            BobbleStaticContentSDK.applicationContext, BobbleStaticContentSDK.getFileProviderAuthority(), File(shareablePath)
        )
        val contentOutput = BobbleContentOutput(content, metadata, shareablePath, uri, sharingPath.second)
        StickerEventLogger.logRecentStickerShared(
            content, "sticker", packageName, isKeyboardView, screenName ?: "unknown"
        )
        return Result.success(contentOutput)
    }

    private suspend fun exportSticker(
        sticker: BobbleSticker,
        metadata: ContentMetadata?
    ) = coroutineScope {
        try {
            val supportedMimeTypes = metadata?.supportedMimeTypes ?: listOf()
            // Example: if the target's MIME list allows a transparent background, transparent is
            // true and the shared sticker is built with that flag; otherwise it is built with the
            // flag false.
            val transparent = StaticContentFileUtil.shouldUseTransparentBackground(supportedMimeTypes)
            if (!transparent) {
                // When the shared file is opaque, recents get a separate build with the fourth
                // argument true. Errors here are only logged, so they cannot fail the share.
                launch {
                    try {
                        val contentOutput = CreateHeadStickerTask.createSticker(sticker, true, metadata, true, false)
                        storeStickerInRecent(sticker, contentOutput)
                    } catch (exception: Exception) {
                        BLog.printStackTrace(exception)
                    }
                }
            }
            val resultByFile = kotlin.runCatching {
                CreateHeadStickerTask.createSticker(sticker, true, metadata, transparent, false)
            }
            if (!resultByFile.isSuccess) {
                // A failed build is returned unchanged, and no share event is logged.
                return@coroutineScope resultByFile
            }
            val contentOutput = resultByFile.getOrThrow()
            // If a transparent sticker was shared with a blurred background, recents get a rebuild
            // from a copy of the metadata with the blur turned off. The caller's metadata is not
            // changed, and a failed rebuild is skipped.
            if (transparent && metadata != null && metadata.applyBlurredBackground == true) {
                launch {
                    val resultW = kotlin.runCatching {
                        val newMetadata = metadata.copy().apply { applyBlurredBackground = false }
                        CreateHeadStickerTask.createSticker(sticker, true, newMetadata, true, false)
                    }
                    if (resultW.isSuccess) {
                        storeStickerInRecent(sticker, resultW.getOrThrow())
                    }
                }
            } else if (transparent) {
                // When there is no blur, the file already built for sharing is the one stored in
                // recents.
                launch {
                    storeStickerInRecent(sticker, contentOutput)
                }
            }
            StickerEventLogger.logStickerShared(
                sticker,
                contentOutput.toEventParams(),
                sharedAs = metadata?.shareAs,
                screenName = screenName ?: "unknown",
                keyboardView = isKeyboardView,
                sharedPackage = packageName,
                watermarkType = contentOutput.watermarkType
            )
            return@coroutineScope resultByFile
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            return@coroutineScope Result.failure(e)
        }
    }

    private suspend fun storeStickerInRecent(
        sticker: BobbleSticker,
        contentOutput: ContentOutput
    ) {
        // Nothing is stored when the output has no local file.
        val downloadedPath = contentOutput.localPath ?: return
        val copiedPath = ContentFileCopier.copyToRecent(downloadedPath)
        // A database row is added only when the copy into recents worked, so each stored row
        // points at that copied file.
        if (copiedPath != null) {
            val model = RecentStickersModel(
                sticker = sticker,
                localPath = copiedPath,
                contentOutput = contentOutput
            )
            ContentRoomDB.getDatabase().getContentDao().insertReturningId(model)
        }
    }
}
