/*
 * Plays and exports the video asset of ElviZoImage story ads. renderPlayable takes a view from the
 * pool, points one shared ExoPlayer at a cached media source for the asset, and returns a progress
 * flow read from that player. play and pause act on that same player whatever view is passed in,
 * and playerOwner records which view holds it, so onViewRecycled can stop playback before the view
 * goes back to the pools. export downloads the asset into a sharing folder of the cache and wraps
 * it in a FileProvider URI, while preCacheContent warms the video and image caches ahead of
 * display.
 */
package com.quadarix.bobblesdk.stories.story_ads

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
import com.quadarix.bobblesdk.stories.cache.ExoPlayerCacheManager
import com.quadarix.bobblesdk.stories.data.pojo.ElviZoImage
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.BobbleStoryVideoView
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.StoryVideoViewPool
import com.quadarix.bobblesdk.stories.domain.exoplayer.ExoPlayerExportManager
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class VideoAdRenderingContext : ContentRenderingContext() {
    /**
     * Built on first use and shared by all views; dispose releases it.
     */
    private val player by lazy {
        ExoPlayer.Builder(BobbleStorySDK.appContext).build()
    }
    private val playerManager by lazy {
        ExoPlayerExportManager()
    }
    /**
     * Set by renderPlayable and compared by identity in onViewRecycled.
     */
    private var playerOwner: BobbleContentView? = null
    private val videoViewPool = StoryVideoViewPool(4)
    private val imageViewPool = ImpressionImageViewPool(4);

    /**
     * Any type other than ElviZoImage throws instead of returning null. This also applies to
     * preCacheContent and renderPlayable.
     */
    private fun getVideoMp4Url(content: BobbleContent): String? = when (content) {
        is ElviZoImage -> {
            // This may be null, which callers treat as no video: renderPlayable returns a flow
            // that finishes at once, preCacheContent skips the video, and export returns a
            // failure.
            content.elviZoItem.videoAsset
        }
        else -> throw Exception("Unsupported content format")
    }

    // Emits the playback progress in percent every 50 ms until the position goes back (loop), then 100.
    private fun progressFlow(): Flow<Int> {
        return flow {
            var previousProgress = -1
            while (true) {
                val progress =
                    ((player.currentPosition.toFloat() / player.duration) * 100).toInt()
                emit(progress)
                // REPEAT_MODE_ONE wraps the position back to the start, so a drop such as 98 to 2
                // means one pass has ended.
                if (progress < previousProgress) {
                    break
                }
                previousProgress = progress
                delay(50)
            }
            emit(100)
        }
            .conflate()
            .distinctUntilChanged()
            .flowOn(Dispatchers.Main)
    }

    override fun canRender(content: BobbleContent) = content is ElviZoImage

    override fun clearViewPool() {
        videoViewPool.clear()
        imageViewPool.clear()
    }

    override fun dispose() {
        super.dispose()
        player.release()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        return withContext(Dispatchers.IO) {
            // Checked here so that other types give a failed Result instead of the exception that
            // getVideoMp4Url throws.
            if (content !is ElviZoImage)
                return@withContext Result.failure(Exception("Unsupported content format"))
            val downloadFile =
                withContext(Dispatchers.IO) {
                    File(
                        FileUtil.createDirAndGetPath(
                            BobbleStorySDK.cacheDir,
                            "sharing"
                        ),
                        "${content.normalisedTitle}.mp4"
                    )
                }
            val videoUrl = getVideoMp4Url(content)
                ?: return@withContext Result.failure(Exception("No URL found"))
            var isSuccessFul = true
            // The empty collect only drains the flow so the export runs to completion, and catch
            // turns any error into a false flag instead of throwing it.
            playerManager.exportToFile(videoUrl, downloadFile.absolutePath).catch {
                isSuccessFul = false
            }.collect {
            }
            // The URI is built even after a failed export; only the flag decides which Result is
            // returned.
            val uri = withContext(Dispatchers.IO) {
                FileProvider.getUriForFile(
                    BobbleStorySDK.appContext,
                    BobbleStorySDK.fileProviderAuthority,
                    downloadFile
                )
            }
            val output = BobbleContentOutput(
                content,
                null,
                downloadFile.absolutePath,
                uri,
                "video/mp4"
            )
            if (isSuccessFul) Result.success(output)
            else Result.failure(Exception("Something went wrong"))
        }
    }

    /**
     * One player is shared by every view, so it is stopped before the view holding it goes back to
     * the pools.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        // A view that never held the player, or lost it to a later renderPlayable call, leaves
        // playback running.
        if (playerOwner === contentView) {
            player.stop()
            playerOwner = null
        }
        // The view is offered to both pools whichever one inflated it.
        videoViewPool.recycle(contentView)
        imageViewPool.recycle(contentView)
    }

    override fun pause(contentView: BobbleContentView) {
        // contentView is ignored: this acts on whatever the shared player is currently playing.
        player.pause()
    }

    override fun play(contentView: BobbleContentView) {
        player.play()
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        getVideoMp4Url(content)?.let { videoUrl ->
            ExoPlayerCacheManager.preCacheVideo(videoUrl)
        }
        content.previewUrl?.let {
            BobbleStorySDK.appContext.preloadImage(url = it)
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        // A view is taken from the pool before the URL check, so one is inflated even when no
        // video plays.
        val videoView: StyledPlayerView = videoViewPool.inflateView(contentView) as BobbleStoryVideoView
        // With no URL the player is left unset and a flow that completes at once is returned.
        getVideoMp4Url(content)?.let { videoUrl ->
            val mediaSource = ExoPlayerCacheManager.mediaSourceFactory
                .createMediaSource(MediaItem.fromUri(videoUrl))
            player.apply {
                setMediaSource(mediaSource)
                // Example: mute true gives 0f, while mute false or null metadata gives 1f.
                volume = if (contentMetadata?.mute == true) 0f else 1f
                // Looping the item is what lets progressFlow find the end, because the position
                // falls back to the start.
                repeatMode = Player.REPEAT_MODE_ONE
                playWhenReady = true
                prepare()
            }
            videoView.player = player
            // Lets onViewRecycled stop the player only when this view is the one recycled.
            playerOwner = contentView
            if (contentMetadata?.showLoader == true) {
                videoView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS)
            } else {
                videoView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER)
            }
        } ?: return flow { emit(100) }
        // The flow reads the shared player, so if a later renderPlayable call takes the player
        // over, it reports that playback instead.
        return progressFlow()
    }

    /**
     * Does nothing; all drawing in this context happens in renderPlayable.
     */
    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
    }

    /**
     * Needs no setup, because the player is created lazily on first access.
     */
    override suspend fun start() {}
}
