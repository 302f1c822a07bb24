/*
 * Renders VideoStory content as a still bitmap with a looping audio track, exports it as an mp4
 * that other apps read through a FileProvider URI, and warms engine resources ahead of time. One
 * MediaPlayer and its isPrepared flag serve every view this context handles, so starting audio for
 * one story resets whatever was playing before, and pause, play and onViewRecycled all act on that
 * player. render fills a bitmap cache keyed by story id, while renderPlayable generates the bitmap
 * and hands it to playAudio. playAudio returns a progress flow that only advances while the player
 * plays.
 */
package com.quadarix.bobblesdk.stories.domain.musical_image_story

import android.graphics.Bitmap
import android.media.MediaPlayer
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
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.domain.StoryLoaderDrawable
import com.quadarix.bobblesdk.stories.domain.image_story.BitmapLruCache
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.events.StoryEvents
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

internal class MusicalImageStoryRenderingContext :
    ContentRenderingContext() {
    /**
     * Holds ImpressionImageView instances for reuse; onViewRecycled returns them here and
     * clearViewPool empties the pool.
     */
    private val viewPool = ImpressionImageViewPool(4)
    /**
     * Keyed by story id, so render runs the engine once per story until clearViewPool recycles the
     * cached bitmaps.
     */
    private val bitmapCache = BitmapLruCache(9)

    @Suppress("DEPRECATION")
    private val mediaPlayer = MediaPlayer()
    /**
     * Set only by the prepared listener and cleared on reset or stop; it gates stop and start,
     * which MediaPlayer rejects before preparation.
     */
    private var isPrepared = false

    override suspend fun export(content: BobbleContent, metadata: ContentMetadata?): Result<BobbleContentOutput> = withContext(Dispatchers.IO) {
        // Every failure, including a content that is not a VideoStory, is returned as a
        // failed Result.
        return@withContext kotlin.runCatching {
            val musicalImageStory = content as VideoStory
            val exporter = MusicalImageExporter(musicalImageStory)
            val destinationFolder =
                withContext(Dispatchers.IO) {
                    FileUtil.createDirAndGetPath(
                        BobbleStorySDK.cacheDir,
                        "sharing",
                    )
                }
            // The exporter writes the video into the sharing folder under the SDK cache dir and
            // returns the file path.
            val outputPath = exporter.export(metadata, destinationFolder)
            // Turns the file into a content URI under the SDK's provider authority so a receiving
            // app can read it; a path outside the provider's configured roots throws and fails the
            // Result.
            val providerUri =
                FileProvider.getUriForFile(
                    BobbleStorySDK.appContext,
                    BobbleStorySDK.fileProviderAuthority,
                    File(outputPath),
                )
            if (metadata?.logWhenRendering == true) {
                (content as? CtaStory)?.let { ctaStory ->
                    contextScope.launch(NonCancellable) {
                        StoryEvents.logStorySharedFromSD(
                            true,
                            screenName,
                            ctaStory,
                            packageName,
                        )
                    }
                }
            }
            BobbleContentOutput(content, metadata, outputPath, providerUri, "video/mp4")
        }
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        val story = content as VideoStory
        val storyEngine = MusicalStoryEngine(story)
        // Failures are ignored, so pre-caching is best effort; the cast above is outside
        // runCatching and throws for non-VideoStory content.
        runCatching { storyEngine.getRawResourceFolder() }
    }

    @Suppress("DEPRECATION")
    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ) {
        // Only VideoStory content is accepted, matching canRender.
        val story = content as? VideoStory ?: throw Exception("Unsupported content format")
        // runCatching swallows any failure, so a failed generation leaves the view without a
        // bitmap and reports nothing.
        contentView.recycleAbleScope.launch {
            kotlin.runCatching {
                val storyEngine = MusicalStoryEngine(story)
                val inflateView = viewPool.inflateView(contentView)
                // A cached story skips the engine entirely; the generated bitmap is stored and
                // then read back below, so both cases share one path.
                if (!bitmapCache.containsKey(story.id)) {
                    val generateStory = storyEngine.generate(metadata, false)
                    bitmapCache.put(story.id, generateStory.bitmap)
                }
                if (metadata?.logWhenRendering == true) {
                    // The impression callback is attached only when logging is requested.
                    inflateView.onImpression = {
                        contextScope.launch {
                            StoryEvents.logSingleStoryViewed(
                                screenName,
                                content as? CtaStory,
                            )
                        }
                    }
                }
                // A null from the cache skips rendering.
                bitmapCache.get(story.id)?.let { bitmap ->
                    if (metadata?.fitXY == true) {
                        inflateView.renderBitmapFit(bitmap)
                    } else {
                        inflateView.renderBitmap(bitmap)
                    }
                }
            }
        }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView,
    ): Flow<Int> {
        val story = content as? VideoStory ?: throw Exception("Unsupported content format")
        // The flow is cold, so the engine and player run only when a collector subscribes; errors
        // end it without emitting.
        return flow {
            kotlin.runCatching {
                val storyEngine = MusicalStoryEngine(story)
                val inflateView = viewPool.inflateView(contentView)
                if (contentMetadata?.showLoader == true) {
                    inflateView.renderDrawable(
                        StoryLoaderDrawable.instance,
                    )
                }
                val generatedStory = storyEngine.generate(contentMetadata, false)
                val audioPath = storyEngine.getAudioPath()
                // A missing duration becomes 0, which makes progressFlow skip its loop and emit
                // only 100.
                val totalDuration = (story.videoDuration) ?: 0
                val progress =
                    playAudio(
                        inflateView,
                        audioPath,
                        generatedStory.bitmap,
                        totalDuration,
                        mute = contentMetadata?.mute == true,
                    )
                progress.collect { emit(it) }
            }
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        for (i in 0 until contentView.childCount) {
            // Children of other types are skipped.
            val inflateView = contentView.getChildAt(i) as? ImpressionImageView ?: continue
            viewPool.onRecycled(inflateView)
            // Stopping acts on the shared player, so it halts whatever audio this context is
            // playing. stop is valid only once the player has been prepared.
            if (isPrepared) {
                mediaPlayer.stop()
                isPrepared = false
            }
        }
    }

    override fun pause(contentView: BobbleContentView) {
        // isPrepared stays true, so play can resume the same track.
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
    }

    override fun play(contentView: BobbleContentView) {
        if (isPrepared && !mediaPlayer.isPlaying) mediaPlayer.start()
    }

    // Emits progress in percent every 50 ms; time only advances while the player is playing.
    @Suppress("DEPRECATION")
    private fun progressFlow(displayInterval: Long): Flow<Int> =
        flow {
            // For a 10 s story, displayInterval is 10000 and factor is 0.01, so after 2000 ms of
            // playback the flow emits 20. The loop ends only on an exact match, which holds
            // because whole seconds times 1000 are multiples of the 50 ms step.
            val factor = 100.toFloat() / displayInterval
            var mills = 0L
            while (mills != displayInterval) {
                emit((mills * factor).toInt())
                // While paused or still preparing, the same value repeats and distinctUntilChanged
                // drops it.
                if (mediaPlayer.isPlaying) {
                    mills += 50L
                }
                delay(50L)
            }
            emit(100)
        }.distinctUntilChanged().conflate()

    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    internal fun playAudio(
        imageView: ImpressionImageView,
        audioUrl: String?,
        bitmap: Bitmap,
        duration: Int,
        playWhenReady: Boolean = true,
        mute: Boolean = false,
    ): Flow<Int> {
        // reset returns the player to idle so setDataSource can be called again for the new story.
        mediaPlayer.reset()
        isPrepared = false
        mediaPlayer.run {
            setDataSource(audioUrl)
            // prepareAsync returns at once, so looping and volume are set while preparation runs
            // and the listener does the rest.
            prepareAsync()
            isLooping = true
            if (mute) {
                // Muting sets both channels to zero volume rather than skipping audio.
                setVolume(0f, 0f)
            } else {
                setVolume(1f, 1f)
            }
            setOnPreparedListener {
                isPrepared = true
                imageView.run {
                    // The bitmap is drawn only once the audio is ready, so a loader drawable stays
                    // visible until then.
                    renderAndPlay(imageView, bitmap, playWhenReady, it)
                }
            }
        }
        // The flow is returned before preparation finishes; it reads 0 until the player starts.
        return progressFlow(duration * 1000L)
    }

    private fun ImpressionImageView.renderAndPlay(
        imageView: ImpressionImageView,
        bitmap: Bitmap,
        playWhenReady: Boolean,
        player: MediaPlayer,
    ) {
        imageView.renderBitmap(bitmap)
        if (playWhenReady) {
            player.start()
        } else {
            // With playWhenReady false the track stays prepared but paused, so play can start it
            // later.
            player.pause()
        }
    }

    override fun clearViewPool() {
        viewPool.clear()
        // Recycled bitmaps are unusable afterwards, and render regenerates them on its next call.
        bitmapCache.recycleAll()
    }

    override suspend fun start() {
    }

    override fun dispose() {
        super.dispose()
        // After release the shared player cannot be used again, so no other method may run on this
        // context.
        mediaPlayer.release()
    }

    override fun canRender(content: BobbleContent): Boolean {
        // Matches the casts in render, renderPlayable, export and preCacheContent.
        return content is VideoStory
    }
}
