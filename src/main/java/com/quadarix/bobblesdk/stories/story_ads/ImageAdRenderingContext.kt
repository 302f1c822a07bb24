/*
 * Shows an image story ad inside a content view, reports its playback progress and exports it as a
 * shareable image file. render takes an image view from the pool, can show a loader drawable, and
 * loads the image URL while the shared loading flag is set. renderPlayable starts render and
 * returns progressFlow, which reads that loading flag and the paused flag set by pause and play.
 * export downloads and decodes the image, writes it as PNG or WEBP into a "sharing" cache
 * directory and returns a FileProvider URI. preCacheContent fetches the same asset ahead of time,
 * and clearViewPool and onViewRecycled return bitmaps and views to the cache and pool.
 */
package com.quadarix.bobblesdk.stories.story_ads

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.core.content.FileProvider

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.ContentResourceDownloader
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.renderDrawable
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.core.views.ImpressionImageView
import com.quadarix.bobblesdk.stories.data.pojo.ElviZoResource
import com.quadarix.bobblesdk.stories.domain.StoryLoaderDrawable
import com.quadarix.bobblesdk.stories.domain.image_story.BitmapLruCache
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryBitmap
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ImageAdRenderingContext : ContentRenderingContext() {

    private val imageViewPool = ImpressionImageViewPool(4)
    private val imageStoryCache = BitmapLruCache(9)

    /**
     * Counts elapsed time in 50 ms ticks and emits a percentage. For 10_000 the step is 0.01, so a
     * tick reaching 100 emits 1, and 100 comes after 200 ticks that advance. distinctUntilChanged
     * drops the repeated value on every other tick, and conflate lets a slow collector skip stale
     * values. The loop ends only when current equals displayInterval exactly, so the interval must
     * be a multiple of 50.
     */
    private fun progressFlow(displayInterval: Long): Flow<Int> = flow {
        val delay = 50L
        var current = 0L
        val percentStep = 100f / displayInterval
        while (current != displayInterval) {
            emit((current * percentStep).toInt())
            // Progress only advances while playback is not paused and no image is loading
            if (!paused && !loading) {
                current += delay
            }
            // The wait runs even while paused or loading, so the flow keeps checking every 50 ms
            // and carries on by itself once both flags clear.
            kotlinx.coroutines.delay(delay)
        }
        emit(100)
    }.distinctUntilChanged().conflate().flowOn(Dispatchers.Main)

    /**
     * This flag and loading are shared by every view this context renders. pause and play set
     * paused, and render sets loading.
     */
    private var paused = false
    private var loading = false
    override fun clearViewPool() {
        imageStoryCache.recycleAll()
        imageViewPool.clear()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> {
        // runCatching turns every exception below, including the format checks, into a failed
        // Result instead of throwing to the caller.
        return withContext(Dispatchers.IO) {
            runCatching {
                val adResource = content as? ElviZoResource ?: throw Exception("Unsupported content format")
                val storyAsset = downLoadStoryAndGetBitmap(adResource.storyDataItem.imageAsset)
                val sdk = BobbleStorySDK
                val dirPath = FileUtil.createDirAndGetPath(sdk.cacheDir, "sharing")
                // Determine file extension and format
                val (extension, compressFormat, mimeType) = when {
                    // If metadata or its type list is null, the != false test passes, so PNG is
                    // the default. PNG also wins when both types are listed, and WEBP is used only
                    // when PNG is missing and WEBP is present.
                    metadata?.supportedMimeTypes?.contains("image/png") != false -> Triple(
                        "png",
                        Bitmap.CompressFormat.PNG,
                        "image/png"
                    )

                    metadata?.supportedMimeTypes?.contains("image/webp") == true -> Triple(
                        "webp",
                        Bitmap.CompressFormat.WEBP,
                        "image/webp",
                    )

                    else -> {
                        throw Exception("Unsupported mime types")
                    }
                }
                // Create the target file path
                val filePath = FileUtil.join(dirPath, "${adResource.normalisedTitle}.$extension")
                val file = File(filePath)
                // Compress bitmap to file
                FileOutputStream(file).use { out ->
                    storyAsset.bitmap.compress(compressFormat, 100, out)
                }
                // Generate content URI
                val uri = FileProvider.getUriForFile(
                    sdk.appContext,
                    sdk.fileProviderAuthority,
                    file
                )
                if (metadata?.logWhenRendering == true && content is BobbleStory) {
                    contextScope.launch(NonCancellable) {
                    }
                }
                BobbleContentOutput(
                    sourceContent = content,
                    finalContentMetadata = metadata,
                    localPath = filePath,
                    shareUri = uri,
                    mimeType = mimeType
                )
            }
        }
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is ElviZoResource
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Only direct children are checked, so image views nested deeper are not returned to the
        // pool.
        for (i in 0 until contentView.childCount) {
            val child = contentView.getChildAt(i)
            if (child is ImpressionImageView) {
                imageViewPool.onRecycled(child)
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
        // Errors are swallowed and the downloaded path is ignored. The downloader arguments match
        // those in downLoadStoryAndGetBitmap.
        runCatching {
            val adResource = content as? ElviZoResource ?: return@runCatching
            val imageAsset = adResource.storyDataItem.imageAsset
            if (imageAsset.isNullOrEmpty()) return@runCatching
            ContentResourceDownloader.downloadRawResources(
                imageAsset,
                BobbleStorySDK,
                false,
                "story_static_resource"
            )
        }
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // A wrong content type throws here, at once in the caller, while failures inside the
        // launched block are caught by runCatching.
        val adResource = content as? ElviZoResource ?: throw Exception("Unsupported content format")
        // The work runs in the view's recyclable scope, so it is tied to that view's lifetime.
        val renderScope = contentView.recycleAbleScope
        renderScope.launch {
            runCatching {
                val ImpressionImageView = imageViewPool.inflateView(contentView)
                if (metadata?.showLoader == true) {
                    ImpressionImageView.renderDrawable(StoryLoaderDrawable.instance)
                }
                // loading stays true around renderUrl, so progressFlow does not advance while the
                // image is being rendered.
                loading = true
                // finally clears loading even on an exception or cancellation. Otherwise
                // progressFlow would stop advancing for every view.
                try {
                    adResource.storyDataItem.imageAsset?.let {
                        ImpressionImageView.renderUrl(it)
                    }
                } finally {
                    loading = false
                }
            }
        }
    }

    override suspend fun start() {

    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        val adResource = content as? ElviZoResource ?: throw Exception("Unsupported content format")
        render(adResource, contentMetadata, contentView)
        // The flow is cold, so timing starts when it is collected, while render has already begun
        // loading. With 10_000, 100 is reached after about ten seconds of time that is neither
        // paused nor loading.
        return progressFlow(10_000)
    }

    /**
     * The blank check runs before any download, so a null or empty asset fails export with
     * IllegalArgumentException. Decoding runs on the Default dispatcher.
     */
    private suspend fun downLoadStoryAndGetBitmap(imageAsset: String?) = withContext(Dispatchers.Default) {
        if (imageAsset.isNullOrEmpty()) throw IllegalArgumentException("Image asset is either null or empty")
        val (path, type) = ContentResourceDownloader.downloadRawResources(
            imageAsset,
            BobbleStorySDK,
            false,
            "story_static_resource"
        )
        val storyBitmap = BitmapFactory.decodeFile(path)
        ImageStoryBitmap(storyBitmap)
    }
}
