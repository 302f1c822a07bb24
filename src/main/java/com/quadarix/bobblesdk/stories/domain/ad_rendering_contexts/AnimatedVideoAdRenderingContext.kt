/*
 * Renders video story ads in two ways: a static preview image in pooled image views, and playback
 * through one lazily built ExoPlayer. That player is shared by every view. renderPlayable binds it
 * to a pooled player view and records that view as its owner, then returns a percent-progress flow
 * that ends once the video loops back to its start. onViewRecycled stops the player only for the
 * owning view, and dispose releases it. export copies the mp4 into a cache "sharing" folder and
 * returns it with a FileProvider URI.
 */
package com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts

import androidx.core.content.FileProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.preloadImage
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.core.utils.renderUrlFit
import com.quadarix.bobblesdk.stories.cache.ExoPlayerCacheManager
import com.quadarix.bobblesdk.stories.data.model.api.CtaStory
import com.quadarix.bobblesdk.stories.data.pojo.ApiVideoStory
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.StoryVideoViewPool
import com.quadarix.bobblesdk.stories.domain.exoplayer.ExoPlayerExportManager
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.events.StoryEvents
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AnimatedVideoAdRenderingContext : ContentRenderingContext() {
    /**
     * Built on first use, and a single instance serves whichever view last called renderPlayable,
     * so play and pause act on it whatever view they are given.
     */
    private val exoPlayer: ExoPlayer by lazy {
         ExoPlayer
            .Builder(BobbleStorySDK.appContext)
            .build()
    }
    private val exoManager: ExoPlayerExportManager by lazy {
        ExoPlayerExportManager()
    }
    /**
     * Set by renderPlayable so that recycling some other view does not stop the shared playback.
     */
    private var playerOwner: BobbleContentView? = null
    private val videoViewPool = StoryVideoViewPool(4)
    private val imageStoryPool = ImpressionImageViewPool(4)

    // Emits playback progress in percent until the position goes back (loop restart), then 100
    private fun progressFlow() = flow {
        var previousProgress = -1
        while (true) {
            // Worked example: at 1500 ms of a 3000 ms video this gives 1500 / 3000 * 100 = 50.
            val p = exoPlayer.currentPosition.div(exoPlayer.duration.toFloat()).times(100).toInt()
            emit(p)
            // With REPEAT_MODE_ONE the position jumps back after each loop, so a drop such as 98
            // then 2 ends the sampling; equal values keep it going.
            if (p >= previousProgress) {
                previousProgress = p
            } else {
                break
            }
            delay(50)
        }
        // Emitted even if the last sampled value was lower (for example 98), so collectors always
        // see completion.
        emit(100)
    }.distinctUntilChanged().conflate().flowOn(Dispatchers.Main)

    override fun canRender(content: BobbleContent): Boolean {
        return content is ApiVideoStory
    }

    override fun clearViewPool() {
        videoViewPool.clear()
        imageStoryPool.clear()
    }

    override fun dispose() {
        super.dispose()
        exoPlayer.release()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> = withContext(Dispatchers.IO) {
        if (content !is ApiVideoStory) {
            return@withContext Result.failure(Exception("Unsupported content format"))
        }

        // The name comes only from normalisedTitle, so stories with the same title map to the same
        // path.
        val outputFIle = withContext(Dispatchers.IO) {
            File(
                FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing"),
                content.normalisedTitle + ".mp4"
            )
        }
        val url = getVideoUrl(content) ?: return@withContext Result.failure(Exception("No URL found"))

        var success = true

        // The share event is logged only for content that is also a CtaStory, on contextScope with
        // NonCancellable so cancelling the export does not drop it.
        if (metadata?.logWhenRendering == true) {
            val story = content as? CtaStory
            story?.let {
                contextScope.launch(NonCancellable) {
                    StoryEvents.logStorySharedFromSD(true, screenName, it, packageName)
                }
            }
        }

        // catch turns any export error into success = false, and collect suspends until the export
        // flow completes.
        exoManager
            .exportToFile(url, outputFIle.absolutePath)
            .catch {
                success = false
            }
            .collect()

        // The URI is built even after a failed export, but that result is then replaced by a
        // failure.
        val uri = withContext(Dispatchers.IO) {
             FileProvider.getUriForFile(
                BobbleStorySDK.appContext,
                BobbleStorySDK.fileProviderAuthority,
                 outputFIle
            )
        }

        val result = BobbleContentOutput(
            content,
            null,
            localPath = outputFIle.absolutePath,
            shareUri = uri,
            mimeType = "video/mp4"
        )

        if (success) Result.success(result)
        else Result.failure(Exception("Something went wrong"))
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // The shared player is stopped only when the recycled view holds it.
        if (playerOwner === contentView) {
            exoPlayer.stop()
            playerOwner = null
        }
        // Both pools get the view, since either kind of child may have been inflated into it.
        videoViewPool.recycle(contentView)
        imageStoryPool.recycle(contentView)
    }

    override fun pause(contentView: BobbleContentView) {
        exoPlayer.pause()
    }

    override fun play(contentView: BobbleContentView) {
        exoPlayer.play()
    }

    /**
     * Warms the video cache and the preview image so a later render starts faster; content with no
     * preview URL only caches video.
     */
    override suspend fun preCacheContent(content: BobbleContent) {
        val url =  getVideoUrl(content)
        url?.let {
            ExoPlayerCacheManager.preCacheVideo(url)
        }
        content.previewUrl?.let { BobbleStorySDK.appContext.preloadImage(it) }
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Tied to the view's recycleAbleScope, so the work ends with that view; nothing is drawn
        // when previewUrl is null.
        contentView.recycleAbleScope.launch {
            content.previewUrl?.let {
                val imageView = imageStoryPool.inflateView(contentView)
                if (metadata?.logWhenRendering == true) {
                    imageView.onImpression = {
                        contextScope.launch {
                        }
                    }
                }
                // fitXY selects renderUrlFit; otherwise renderUrl is used.
                if (metadata?.fitXY == true) {
                    imageView.renderUrlFit(it)
                } else {
                    imageView.renderUrl(it)
                }
            }
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        val exoPlayerView = videoViewPool.inflateView(contentView)
        // Setting a new media source replaces whatever the shared player held for a previous view.
        getVideoUrl(content)?.let { url ->
            val mediaSource = ExoPlayerCacheManager.mediaSourceFactory.createMediaSource(
                MediaItem.fromUri(url)
            )
            exoPlayer.setMediaSource(mediaSource)
            exoPlayer.volume = if (contentMetadata?.mute == true) 0f else 1f
            // Looping one item is what lets progressFlow detect the end of the first pass.
            exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
            exoPlayer.playWhenReady = true
            exoPlayer.prepare()
            exoPlayerView.player = exoPlayer
            playerOwner = contentView
            exoPlayerView.setShowBuffering(if (contentMetadata?.showLoader == true) StyledPlayerView.SHOW_BUFFERING_ALWAYS else StyledPlayerView.SHOW_BUFFERING_NEVER)
        } ?: return flow { emit(100) } // With no URL the ad completes at once.
        return progressFlow()
    }

    override suspend fun start() {
    }

    private fun getVideoUrl(content: BobbleContent): String? {
        // Non-ApiVideoStory content throws here instead of returning null, so preCacheContent and
        // renderPlayable throw for it; export checks the type first and returns a failure instead.
        return (content as? ApiVideoStory ?: throw Exception("Unsupported content format")).mp4Url
    }
}
