/*
 * Shows story content in pooled views: a preview image for any story, and video stories played
 * through one shared ExoPlayer. renderPlayable attaches that player to a pooled video view,
 * records which content view owns it, and returns a progress flow read from the player.
 * onViewRecycled stops the player only for its current owner before returning views to both pools,
 * and dispose releases the player. preCacheContent warms the video cache and image loader, while
 * export downloads a video story to a shareable cache file.
 */
package com.quadarix.bobblesdk.stories.story_ads

import androidx.core.content.FileProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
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
import com.quadarix.bobblesdk.stories.data.pojo.ApiVideoStory
import com.quadarix.bobblesdk.stories.data.pojo.BasicApiStory
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.BobbleStoryVideoView
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.StoryVideoViewPool
import com.quadarix.bobblesdk.stories.domain.exoplayer.ExoPlayerExportManager
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class BobbleElviZoRenderingContext : ContentRenderingContext() {
    /**
     * Built on first access and shared by every view this context renders, so only one view shows
     * video at a time.
     */
    private val player: ExoPlayer by lazy {
        ExoPlayer.Builder(BobbleStorySDK.appContext).build()
    }
    private val exportManager by lazy { ExoPlayerExportManager() }
    /**
     * Content view that last received the player, so recycling a different view leaves playback in
     * this one running.
     */
    private var playerOwner: BobbleContentView? = null
    override suspend fun start() {}
    override fun dispose() {
        super.dispose()
        // Touching the lazy player here builds it even if no video was ever rendered, then
        // releases it.
        player.release()
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        // videoContentMp4Url throws for non-video content, so the type check guards the call; any
        // content with a preview URL still gets its image preloaded.
        if (content is ApiVideoStory) videoContentMp4Url(content)?.let { ExoPlayerCacheManager.preCacheVideo(it) }
        content.previewUrl?.let {
            BobbleStorySDK.appContext.preloadImage(it)
        }
    }

    override fun render(content: BobbleContent, metadata: ContentMetadata?, contentView: BobbleContentView) {
        contentView.recycleAbleScope.launch {
            content.previewUrl?.let {
                val iv = imageViewPool.inflateView(contentView)
                // Only fitXY set to true picks the fitting renderer; null metadata or false uses
                // renderUrl.
                if (metadata?.fitXY == true) {
                    iv.renderUrlFit(it)
                } else {
                    iv.renderUrl(it)
                }
            }
        }
    }

    override fun play(contentView: BobbleContentView) {
        player.play()
    }

    override fun pause(contentView: BobbleContentView) {
        player.pause()
    }

    override fun renderPlayable(content: BobbleContent, contentMetadata: ContentMetadata?, contentView: BobbleContentView): Flow<Int> {
        // The cast requires the pool to hand back a BobbleStoryVideoView, and the URL lookup below
        // throws for non-video content.
        val videoView = videoViewPool.inflateView(contentView) as BobbleStoryVideoView
        // With no MP4 URL no media is set up, yet a progress flow is still returned that reads
        // whatever the player holds.
        videoContentMp4Url(content)?.let {
            val mediaSource = ExoPlayerCacheManager.mediaSourceFactory.createMediaSource(MediaItem.fromUri(it))
            player.setMediaSource(mediaSource)
            // mute true gives volume 0; false or missing metadata gives full volume.
            player.setVolume(if (contentMetadata?.mute == true) 0f else 1f)
            // 1 is Player.REPEAT_MODE_ONE, so the clip loops; progressFlow notices the loop when
            // the percentage drops.
            player.setRepeatMode(1)
            player.setPlayWhenReady(true)
            player.prepare()
            videoView.player = player
            // Recorded so onViewRecycled can tell whether the recycled view holds the player.
            playerOwner = contentView
            if (contentMetadata?.showLoader == true) {
                videoView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS)
            } else {
                videoView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER)
            }
        }

        return progressFlow()
    }

    override fun clearViewPool() {
        videoViewPool.clear()
        imageViewPool.clear()
    }

    override fun canRender(content: BobbleContent): Boolean {
        return content is BasicApiStory
    }

    /**
     * Property initialisers run at construction, so both pools exist before any render call
     * despite being declared after the methods.
     */
    private val videoViewPool =
        StoryVideoViewPool(4)

    private val imageViewPool =
        ImpressionImageViewPool(4)

    override suspend fun export(content: BobbleContent, metadata: ContentMetadata?): Result<BobbleContentOutput> = withContext(Dispatchers.IO) {
        if (content !is ApiVideoStory) {
            return@withContext Result.failure(Exception("Unsupported content format"))
        }
        // A failing download is turned into a false flag by catch instead of thrown, so the output
        // is still built and the result chosen at the end.
        var success = true
        val file = withContext(Dispatchers.IO) {
            val exportDir = FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing")
            // The name comes from normalisedTitle, so stories with the same normalised title write
            // to the same path.
            File(exportDir, "${(content as ApiVideoStory).normalisedTitle}.mp4")
        }
        val url = videoContentMp4Url(content) ?: return@withContext Result.failure(Exception("No URL found"))
        // The empty collect only drives the export flow to completion; its values are ignored.
        exportManager.exportToFile(url, file.absolutePath)
            .catch {
                success = false
            }
            .collect {
            }
        val output = BobbleContentOutput(
            content,
            null,
            file.absolutePath,
            withContext(Dispatchers.IO) {
                FileProvider.getUriForFile(
                    BobbleStorySDK.appContext,
                    BobbleStorySDK.fileProviderAuthority,
                    file
                )
            },
            "video/mp4"
        )
        // On failure the built output is discarded and a generic error returned.
        if (success) Result.success(output) else Result.failure(Exception("Something went wrong"))
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // The player is stopped only when the view being recycled holds the shared player.
        if (playerOwner === contentView) {
            player.stop()
            playerOwner = null
        }
        // Both pools are asked to recycle the view whichever kind it holds.
        videoViewPool.recycle(contentView)
        imageViewPool.recycle(contentView)
    }

    private fun videoContentMp4Url(content: BobbleContent): String? {
        // Non-video content throws instead of returning null, so null comes only from the story's
        // own URL.
        return when (content) {
            is ApiVideoStory -> content.mp4Url
            else -> throw Exception("Unsupported content format")
        }
    }

    // Emits playback progress in percent until the position wraps around
    private fun progressFlow(): Flow<Int> {
        // flowOn runs the polling on Dispatchers.Main, where the player is read;
        // distinctUntilChanged drops repeated percentages and conflate keeps only the newest for a
        // slow collector.
        return kotlinx.coroutines.flow.flow {
            // Starting at -1 means the first reading can never end the loop.
            var prevPositionPercentage = -1
            while (true) {
                // For example, 4500 ms into a 9000 ms clip gives 50.
                val positionPercentage = (player.currentPosition.toFloat() / player.duration * 100).toInt()
                emit(positionPercentage)
                // After a loop the position restarts near zero, so a fall such as 98 to 1 ends
                // polling.
                if (positionPercentage < prevPositionPercentage) {
                    break
                }
                prevPositionPercentage = positionPercentage
                delay(50)
            }
            // Force 100% at the end
            emit(100)
        }.distinctUntilChanged().conflate().flowOn(Dispatchers.Main)
    }
}
