/*
 * Renders image stories into pooled ImpressionImageViews and exports them as shareable image
 * files. render draws a bitmap produced by ImageStoryEngine into a view taken from viewPool, and
 * caches that bitmap by content id. renderPlayable also returns a progress flow. The paused and
 * loading flags are shared by every render of this context: pause and play set the first, render
 * sets the second, and the progress flow stops counting while either is true. export compresses a
 * freshly generated bitmap into a sharing directory and returns a FileProvider URI.
 */
package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.renderBitmap
import com.quadarix.bobblesdk.core.utils.renderBitmapFit
import com.quadarix.bobblesdk.core.utils.renderDrawable
import com.quadarix.bobblesdk.core.views.ImpressionImageView
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.data.pojo.BaseBobbleAdStory
import com.quadarix.bobblesdk.stories.domain.StoryLoaderDrawable
import com.quadarix.bobblesdk.stories.events.StoryEvents
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageStoryRenderingContext : ContentRenderingContext() {
    /**
     * Single flags for the whole context, not per view, so pausing one view holds progress for
     * every flow this context produced.
     */
    private var paused = false
    private var loading = false
    private val viewPool = ImpressionImageViewPool(4)
    /**
     * Keyed by content id in render and emptied through recycleAll in clearViewPool.
     */
    private val bitmapCache = BitmapLruCache(9)

    // Emits playback progress in percent every 50 ms; time does not advance while paused
    private fun progressFlow(durationMs: Long): Flow<Int> {
        // Runs on Main, where the flags are read; distinctUntilChanged drops the repeated values
        // emitted while paused, and conflate lets a slow collector see only the latest percent.
        return flow {
            var elapsedTime = 0L
            // For example, 3000 ms gives about 0.0333 per ms, so 1500 ms elapsed emits 50.
            val percentPerMs = 100.0f / durationMs
            // Elapsed time grows in steps of 50, and renderPlayable passes multiples of 1000 ms,
            // which the loop reaches exactly; a duration of 0 skips the loop and emits 100 at
            // once.
            while (elapsedTime != durationMs) {
                emit((percentPerMs * elapsedTime).toInt())
                if (!paused && !loading) {
                    elapsedTime += 50
                }
                delay(50)
            }
            emit(100)
        }.distinctUntilChanged().conflate().flowOn(Dispatchers.Main)
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is BaseBobbleAdStory
    }

    override fun clearViewPool() {
        viewPool.clear()
        bitmapCache.recycleAll()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        return withContext(Dispatchers.IO) {
            runCatching {
                // The throw happens inside runCatching, so the caller receives a failed Result
                // instead of an exception.
                if (content !is BaseBobbleAdStory) throw Exception("Unsupported content format")
                val engine = ImageStoryEngine(content)
                val storyImage = engine.generate(metadata, isExporting = true)
                val sharingDir = FileUtil.createDirAndGetPath(
                    BobbleStorySDK.cacheDir,
                    "sharing",
                )
                val fileFormat = when {
                    // PNG is chosen when metadata or its mime list is null, or when the list has
                    // image/png. WEBP is chosen only when the list lacks PNG but has WEBP. Any
                    // other list makes the Result a failure.
                    metadata?.supportedMimeTypes?.contains("image/png") != false -> Triple(
                        "png",
                        Bitmap.CompressFormat.PNG,
                        "image/png"
                    )

                    metadata?.supportedMimeTypes?.contains("image/webp") == true -> Triple(
                        "webp",
                        Bitmap.CompressFormat.WEBP,
                        "image/webp"
                    )

                    else -> throw Exception("Unsupported mime types")
                }
                // The name comes only from normalisedTitle, so two stories with the same title
                // write to the same file.
                val filePath =
                    FileUtil.join(sharingDir, "${content.normalisedTitle}.${fileFormat.first}")
                FileOutputStream(filePath).use {
                    storyImage.bitmap.compress(
                        fileFormat.second,
                        100,
                        it
                    )
                }
                val uri = FileProvider.getUriForFile(
                    BobbleStorySDK.appContext,
                    BobbleStorySDK.fileProviderAuthority,
                    File(filePath)
                )
                // Only CtaStory exports log a share. NonCancellable detaches the launched job from
                // contextScope's Job, so cancelling that scope does not stop the log.
                if (metadata?.logWhenRendering == true && content is CtaStory) {
                    contextScope.launch(NonCancellable) {
                        StoryEvents.logStorySharedFromSD(
                            true,
                            screenName,
                            content,
                            sharedPackage = packageName
                        )
                    }
                }
                BobbleContentOutput(
                    sourceContent = content,
                    finalContentMetadata = metadata,
                    localPath = filePath,
                    shareUri = uri,
                    mimeType = fileFormat.third
                )
            }
        }
    }

    /**
     * Only direct ImpressionImageView children go back to the pool; other children are left alone.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        for (i in 0 until contentView.childCount) {
            val v = contentView.getChildAt(i)
            if (v is ImpressionImageView) {
                viewPool.onRecycled(v)
            }
        }
    }

    override fun pause(contentView: BobbleContentView) {
        paused = true
    }

    override fun play(contentView: BobbleContentView) {
        paused = false
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        // Any content that is not a BaseBobbleAdStory throws a ClassCastException here.
        content as BaseBobbleAdStory
        val engine = ImageStoryEngine(content)
        // Warms the engine's raw resources ahead of rendering; any failure is swallowed.
        kotlin.runCatching { engine.getRawResourceFolder() }
    }

    override fun render(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Unlike export, an unsupported type throws synchronously, before any coroutine starts.
        if (content !is BaseBobbleAdStory) throw Exception("Unsupported content format")
        contentView.recycleAbleScope.launch {
            kotlin.runCatching {
                val engine = ImageStoryEngine(content)
                val imageView = viewPool.inflateView(contentView)

                if (contentMetadata?.logWhenRendering == true) {
                    // The impression callback is attached only when logging is requested.
                    imageView.onImpression = {
                        contextScope.launch { StoryEvents.logSingleStoryViewed(screenName, content) }
                    }
                }
                if (contentMetadata?.showLoader == true) {
                    imageView.renderDrawable(StoryLoaderDrawable.instance)
                }
                // Set before generation so the progress flow holds at its current percent while
                // the bitmap is built.
                loading = true
                // A cache hit skips generation entirely. The non-exporting variant is generated
                // here.
                if (!bitmapCache.containsKey(content.id)) {
                    val image = engine.generate(contentMetadata, isExporting = false)
                    bitmapCache.put(content.id, image.bitmap)
                }
                bitmapCache.get(content.id)?.let {
                    if (contentMetadata?.fitXY == true) {
                        imageView.renderBitmapFit(it)
                    } else {
                        imageView.renderBitmap(it)
                    }
                }
            }
            // Progress resumes once the bitmap has been handed to the view or the render failed.
            loading = false
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        if (content !is BaseBobbleAdStory) throw Exception("Unsupported content format")
        render(content, contentMetadata, contentView)
        // One second per item; for example, 5 items give a 5000 ms flow that emits 0 through 100.
        return progressFlow(durationMs = content.maxItems * 1000L)
    }

    /**
     * No startup work is needed for this context.
     */
    override suspend fun start() {
    }
}
