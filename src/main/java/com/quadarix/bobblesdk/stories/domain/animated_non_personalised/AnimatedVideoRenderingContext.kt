/*
 * Plays, previews, pre-caches and exports BasicApiStory content as MP4 video. One lazily built
 * ExoPlayer is shared by every content view. renderPlayable gives it a new source, binds it to a
 * pooled video view and records that view as playerOwner, and onViewRecycled stops the player only
 * for that owner. play and pause act on the shared player whatever view is passed. export writes
 * the video into the cache's sharing directory on the IO dispatcher and wraps it in a FileProvider
 * URI.
 */
package com.quadarix.bobblesdk.stories.domain.animated_non_personalised

import androidx.core.content.FileProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.MediaItem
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
import com.quadarix.bobblesdk.stories.data.pojo.BasicApiStory
import com.quadarix.bobblesdk.stories.domain.exoplayer.ExoPlayerExportManager
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.events.StoryEvents
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class AnimatedVideoRenderingContext : ContentRenderingContext() {
    /**
     * Created on first access; every view this context renders reuses this one instance, so a new
     * renderPlayable replaces the previous view's source.
     */
    private val player by lazy { ExoPlayer.Builder(BobbleStorySDK.appContext).build() }
    private val playerManager by lazy { ExoPlayerExportManager() }
    /**
     * Null until renderPlayable binds a view, and reset when that view is recycled.
     */
    private var playerOwner: BobbleContentView? = null
    private val playerViewPool = StoryVideoViewPool(4)
    private val impressionViewPool = ImpressionImageViewPool(4)

    /**
     * Playback uses the non-watermarked URL while export and pre-caching use mp4Url; content other
     * than BasicApiStory throws here instead of returning null.
     */
    private fun getPreviewMp4Url(content: BobbleContent): String? {
        return when (content) {
            is BasicApiStory -> content.nonWatermarkedMp4Url
            else -> throw Exception("Unsupported content format")
        }
    }

    private fun getMp4Url(content: BobbleContent): String? {
        return when (content) {
            is BasicApiStory -> content.mp4Url
            else -> throw Exception("Unsupported content format")
        }
    }

    // Emits playback progress in percent until the position wraps around, then 100
    private fun progressFlow() = flow {
        // Starting at -1 means the first reading can never end the loop.
        var previousPercent = -1
        while (true) {
            // For example, position 2500 ms of duration 10000 ms gives 25.
            val percent = ((player.currentPosition.toFloat() / player.duration) * 100).toInt()
            emit(percent)
            // With repeat mode on, the position jumps back to the start, so a drop such as 98 to 3
            // ends polling.
            if (percent < previousPercent) {
                break
            }
            previousPercent = percent
            delay(50)
        }
        emit(100)
    }.distinctUntilChanged()
        .conflate()
        .flowOn(Dispatchers.Main)

    override fun canRender(content: BobbleContent): Boolean {
        return content is BasicApiStory
    }

    override fun clearViewPool() {
        playerViewPool.clear()
        impressionViewPool.clear()
    }

    override fun dispose() {
        super.dispose()
        player.release()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> = withContext(Dispatchers.IO) {
        // This check comes before getMp4Url, so other content yields a failed Result instead of an
        // exception.
        if (content !is BasicApiStory) return@withContext Result.failure(Exception("Unsupported content format"))
        val outputDirectory = withContext(Dispatchers.IO) {
            // The file name comes only from normalisedTitle, so stories with the same title write
            // to the same path.
            File(FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing"), content.normalisedTitle + ".mp4")
        }
        val url = getMp4Url(content) ?: return@withContext Result.failure(Exception("No URL found"))
        // catch swallows the export error and sets this to false, so the URI and output are still
        // built and only the final Result reports the failure.
        var isCompleted = true
        if (metadata?.logWhenRendering == true && content is CtaStory) {
            contextScope.launch(NonCancellable) {
            }
        }
        // collect suspends until the export flow finishes, so the file is written before its URI
        // is made.
        playerManager.exportToFile(url, outputDirectory.absolutePath).catch { isCompleted = false }.collect {
        }
        val contentUri = withContext(Dispatchers.IO) {
            FileProvider.getUriForFile(
                BobbleStorySDK.appContext,
                BobbleStorySDK.fileProviderAuthority,
                outputDirectory
            )
        }
        val contentOutput = BobbleContentOutput(
            content,
            null,
            localPath = outputDirectory.absolutePath,
            mimeType = "video/mp4",
            shareUri = contentUri
        )
        if (isCompleted) Result.success(contentOutput) else Result.failure(Exception("Something went wrong"))
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Stops the shared player only when the recycled view holds it.
        if (playerOwner === contentView) {
            player.stop()
            playerOwner = null
        }
        // Both pools get the view back whether or not it owned the player.
        playerViewPool.recycle(contentView)
        impressionViewPool.recycle(contentView)
    }

    override fun pause(contentView: BobbleContentView) {
        player.pause()
    }

    override fun play(contentView: BobbleContentView) {
        player.play()
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        // Missing URLs are skipped; the video and the preview image are cached independently.
        getMp4Url(content)?.let {
            ExoPlayerCacheManager.preCacheVideo(it)
        }
        content.previewUrl?.let {
            BobbleStorySDK.appContext.preloadImage(it)
        }
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Runs in the view's own scope, so work tied to a recycled view is scoped to it.
        contentView.recycleAbleScope.launch {
            val previewUrl = content.previewUrl
            if (previewUrl != null) {
                val impressionImageView = impressionViewPool.inflateView(contentView)
                // Impressions are logged only when metadata asks; non-CTA content is passed as
                // null through the safe cast.
                if (metadata?.logWhenRendering == true) {
                    impressionImageView.onImpression = {
                        contextScope.launch {
                            StoryEvents.logSingleStoryViewed(screenName, content as? CtaStory)
                        }
                    }
                }
                // fitXY chooses the fitting renderer; otherwise the default one is used.
                if (metadata?.fitXY == true) {
                    impressionImageView.renderUrlFit(previewUrl)
                } else {
                    impressionImageView.renderUrl(previewUrl)
                }
            }
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        val videoView = playerViewPool.inflateView(contentView) as BobbleStoryVideoView
        // With no preview URL the view is still inflated but the player is left untouched.
        getPreviewMp4Url(content)?.let {
            val source = ExoPlayerCacheManager.mediaSourceFactory.createMediaSource(MediaItem.fromUri(it))
            player.setMediaSource(source)
            player.setVolume(if (contentMetadata?.mute == true) 0f else 1f)
            // repeat mode: repeat the current item
            player.setRepeatMode(1)
            player.setPlayWhenReady(true)
            player.prepare()
            videoView.setPlayer(player)
            // Recording ownership lets onViewRecycled stop playback only when this exact view is
            // recycled.
            playerOwner = contentView
            videoView.setShowBuffering(if (contentMetadata?.showLoader == true) StyledPlayerView.SHOW_BUFFERING_ALWAYS else StyledPlayerView.SHOW_BUFFERING_NEVER)
        }
        // The flow polls the shared player, so it reports whatever source the player currently
        // holds.
        return progressFlow()
    }

    override suspend fun start() {
    }

}
