/*
 * Renders, animates and exports image ad stories for the content framework. render works on the
 * view's recyclable scope: it takes an image view from a pool, may show a loader, builds the story
 * bitmap with ImageStoryEngine only when the LRU cache has no entry for the story id, then draws
 * it. renderPlayable calls render and returns a progress flow that stands still while isPaused or
 * isLoading is set, so play, pause and bitmap loading steer the timer through these shared flags.
 * export builds its own bitmap on the IO dispatcher, writes it to a "sharing" cache folder and
 * returns a FileProvider uri. clearViewPool empties the pool and recycles the cached bitmaps.
 */
package com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts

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
import com.quadarix.bobblesdk.stories.data.pojo.ImageBobbleAdStory
import com.quadarix.bobblesdk.stories.data.pojo.BaseBobbleAdStory
import com.quadarix.bobblesdk.stories.domain.StoryLoaderDrawable
import com.quadarix.bobblesdk.stories.domain.image_story.BitmapLruCache
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryEngine
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageBobbleAdRenderingContext : ContentRenderingContext() {
    private val imageViewPool = ImpressionImageViewPool(4)
    private val storyCache = BitmapLruCache(9)
    /**
     * Set by pause and play and read by the progress loop, so a paused story keeps ticking without
     * gaining progress.
     */
    private var isPaused = false
    private var isLoading = false

    /**
     * Emits a percent every 50 ms. For displayInterval 3000, the factor is 0.0333, so 1500 ms
     * elapsed gives 50. The loop ends only when currentProgress equals displayInterval exactly, so
     * the interval must be a multiple of 50. A zero interval skips the loop and emits 100 at once.
     */
    private fun createProgressFlow(displayInterval: Long): Flow<Int> {
        // Paused ticks repeat the same percent, and distinctUntilChanged drops those repeats.
        // conflate hands a slow collector only the latest value, and flowOn(Main) runs the loop on
        // the main thread.
        return flow {
            var currentProgress = 0L
            // Percent of progress per elapsed millisecond
            var progressFraction = 100f / displayInterval

            while (currentProgress != displayInterval) {
                emit((currentProgress * progressFraction).toInt())
                if (!isPaused && !isLoading) {
                    currentProgress += 50L
                }
                delay(50L)
            }
            emit(100)
        }.distinctUntilChanged().conflate().flowOn(Dispatchers.Main)
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is ImageBobbleAdStory
    }

    override fun clearViewPool() {
        imageViewPool.clear()
        storyCache.recycleAll()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> = withContext(Dispatchers.IO) {
        runCatching {
            // A wrong content type throws inside runCatching, so the caller gets a failed Result
            // instead of an exception.
            val story = content as? BaseBobbleAdStory ?: let {
                throw Exception("Unsupported content format")
            }
            val bobbleStory = ImageStoryEngine(story)
            // Export never reads or fills storyCache; it generates a fresh bitmap with isExporting
            // set.
            val storyBitmap = bobbleStory.generate(
                contentMetadata = metadata,
                isExporting = true
            )
            val cacheDirPath = FileUtil.createDirAndGetPath(
                BobbleStorySDK.cacheDir,
                "sharing"
            )
            val supportedMimeTypes = metadata?.supportedMimeTypes
            // A null list or one that includes PNG picks PNG; otherwise WEBP is picked if allowed.
            // For example, ["image/webp", "image/gif"] gives WEBP, and ["image/gif"] fails the
            // Result.
            val (extension, compressFormat, mimeType) = if (supportedMimeTypes == null || supportedMimeTypes.contains(
                    "image/png"
                )
            ) {
                Triple("png", Bitmap.CompressFormat.PNG, "image/png")
            } else if (supportedMimeTypes.contains("image/webp")) {
                Triple("webp", Bitmap.CompressFormat.WEBP, "image/webp")
            } else {
                throw Exception("Unsupported mime types")
            }
            // The name comes only from the title, so exporting a story with the same title
            // overwrites the earlier file.
            val fileName = story.normalisedTitle + "." + extension
            val file = FileUtil.join(cacheDirPath, fileName)

            FileOutputStream(file).use { out ->
                storyBitmap.bitmap.compress(
                    compressFormat, 100, out
                )
            }

            // Wraps the cache file in a content uri under the SDK's provider authority, so it can
            // be shared.
            val fileUri = FileProvider.getUriForFile(
                BobbleStorySDK.appContext,
                BobbleStorySDK.fileProviderAuthority,
                File(file)
            )

            BobbleContentOutput(
                sourceContent = content,
                finalContentMetadata = metadata,
                localPath = file,
                shareUri = fileUri,
                mimeType = mimeType
            )
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Only direct children are checked, and only ImpressionImageViews go back to the pool.
        for (i in 0 until contentView.childCount) {
            val view = contentView.getChildAt(i)
            if (view is ImpressionImageView)
                imageViewPool.onRecycled(view)
        }
    }

    override fun pause(contentView: BobbleContentView) {
        this.isPaused = true
    }

    override fun play(contentView: BobbleContentView) {
        this.isPaused = false
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        // This hard cast sits outside runCatching, so other content throws here. Only failures
        // from getRawResourceFolder are swallowed, and its return value is ignored.
        val story = content as BaseBobbleAdStory
        val bobbleStory = ImageStoryEngine(story)
        runCatching {
            bobbleStory.getRawResourceFolder()
        }
    }

    override fun render(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Unlike export, an unsupported type throws synchronously to the caller.
        val story = content as? BaseBobbleAdStory ?: let {
            throw Exception("Unsupported content format")
        }
        contentView.recycleAbleScope.launch {
            runCatching {
                val bobbleStory = ImageStoryEngine(story)
                val view = imageViewPool.inflateView(contentView)
                if (contentMetadata?.showLoader == true) {
                    view.renderDrawable(StoryLoaderDrawable.instance)
                }
                // Holds the progress flow still until the bitmap is drawn or generation fails.
                isLoading = true
                // Generation happens only on a cache miss, so a story rendered again within the
                // cache's capacity reuses its bitmap.
                if (!storyCache.containsKey(story.id)) {
                    val storyBitmap = bobbleStory.generate(
                        contentMetadata = contentMetadata,
                        isExporting = false
                    )
                    storyCache.put(story.id, storyBitmap.bitmap)
                }
                val finalBitmap = storyCache[story.id]

                if (finalBitmap != null) {
                    if (contentMetadata?.fitXY == true) {
                        view.renderBitmapFit(finalBitmap)
                    } else {
                        view.renderBitmap(finalBitmap)
                    }
                }
            }
            // Sits outside runCatching, so the flag is cleared after any caught failure as well as
            // after success.
            isLoading = false
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        val story = content as? BaseBobbleAdStory ?: throw Exception("Unsupported content format")
        render(story, contentMetadata, contentView)
        // Each item lasts 1000 ms, so 5 items give 5000 ms, which is 100 ticks of 50 ms.
        return createProgressFlow(story.maxItems * 1000L)
    }

    override suspend fun start() {
    }
}
