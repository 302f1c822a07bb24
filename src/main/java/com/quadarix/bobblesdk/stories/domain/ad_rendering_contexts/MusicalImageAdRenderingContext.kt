/*
 * Renders image stories that play a looping audio track, and exports them as shareable MP4 files.
 * Static rendering generates a story bitmap once per content id and caches it. Playable rendering
 * draws that bitmap only once the audio is prepared, and returns a progress flow that runs from 0
 * to 100. All views this context renders share one MediaPlayer, and the isPrepared flag keeps
 * play, pause and recycling from acting on it before preparation completes.
 */
package com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts

import android.graphics.Bitmap
import android.media.MediaPlayer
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
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoBobbleAdStory
import com.quadarix.bobblesdk.stories.domain.StoryLoaderDrawable
import com.quadarix.bobblesdk.stories.domain.image_story.BitmapLruCache
import com.quadarix.bobblesdk.stories.domain.image_story.ImpressionImageViewPool
import com.quadarix.bobblesdk.stories.domain.musical_image_story.MusicalImageExporter
import com.quadarix.bobblesdk.stories.domain.musical_image_story.MusicalStoryEngine
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.conflate

class MusicalImageAdRenderingContext : ContentRenderingContext() {

    private val viewPool = ImpressionImageViewPool(4)
    private val bitmapCache = BitmapLruCache(9)

    /**
     * One player serves every story; each playMusicWithImage call resets it, so only the most
     * recently started story has audio.
     */
    private val mediaPlayer = MediaPlayer()
    /**
     * Set true only in the prepared callback and cleared on reset or stop, so play() never starts
     * a player that is still preparing or has been stopped.
     */
    private var isPrepared = false

    /**
     * Emits the percentage of displayInterval milliseconds that has elapsed, counting only 50 ms
     * steps in which the player is playing, so pausing the audio freezes progress. For 5000 ms the
     * rate is 0.02 per ms, so each step adds 1 percent. The loop ends only when total equals
     * displayInterval exactly.
     */
    private fun progressFlow(displayInterval: Long): Flow<Int> = flow {
        val progressPerMillis = 100.0f / displayInterval
        var total = 0L
        // With a zero interval the loop is skipped and only 100 is emitted, so the infinite
        // per-millisecond rate is never used.
        if (total != displayInterval) {
            emit((total * progressPerMillis).toInt())
            while (true) {
                // Progress only advances while the audio is actually playing
                if (mediaPlayer.isPlaying) {
                    total += 50
                }
                delay(50L)
                if (total != displayInterval) {
                    emit((total * progressPerMillis).toInt())
                    continue
                } else {
                    break
                }
            }
        }
        // distinctUntilChanged drops the repeated values emitted while paused, and conflate lets a
        // slow collector jump to the newest percentage.
        emit(100)
    }.distinctUntilChanged().conflate()


    override fun canRender(content: BobbleContent): Boolean = content is VideoBobbleAdStory

    override fun clearViewPool() {
        viewPool.clear()
        bitmapCache.recycleAll()
    }

    override fun dispose() {
        super.dispose()
        // After release the shared player cannot be reset or started again, so no audio can play
        // through this context afterwards.
        mediaPlayer.release()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?,
    ): Result<BobbleContentOutput> = withContext(Dispatchers.IO) {
        // A content type other than VideoStory, or a failed export, comes back as a failed
        // Result rather than a thrown exception.
        kotlin.runCatching {
            content as VideoStory
            val exporter = MusicalImageExporter(content)
            val filePath = withContext(Dispatchers.IO) {
                // The exported file goes into a "sharing" directory under the SDK cache dir, which
                // is created if needed.
                FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "sharing")
            }
            val outputPath = exporter.export(metadata, filePath)

            // The FileProvider URI, built with the SDK's configured authority, lets other apps
            // read the exported file.
            val uri = FileProvider.getUriForFile(
                BobbleStorySDK.appContext,
                BobbleStorySDK.fileProviderAuthority, File(outputPath)
            )
            BobbleContentOutput(
                sourceContent = content, finalContentMetadata = metadata, localPath = outputPath, shareUri = uri, mimeType = "video/mp4"
            )
        }
    }


    /**
     * Starts asynchronous preparation of audioUrl on the shared player and returns the progress
     * flow for duration seconds, converted to milliseconds. The image is drawn in the prepared
     * callback, not here, so progress stays at 0 until playback begins.
     */
    fun playMusicWithImage(
        imageView: ImpressionImageView,
        audioUrl: String?,
        bitmap: Bitmap,
        duration: Int,
        playWhenReady: Boolean = true,
        mute: Boolean = false,
    ): Flow<Int> {
        // reset returns the reused player to the idle state that setDataSource requires, and it
        // stops any audio left from a previous story.
        mediaPlayer.reset()
        isPrepared = false
        mediaPlayer.setDataSource(audioUrl)
        mediaPlayer.prepareAsync()
        // Looping keeps audio running for the whole display time, even when the track is shorter
        // than duration.
        mediaPlayer.isLooping = true
        if (mute) {
            mediaPlayer.setVolume(0.0f, 0.0f)
        } else {
            mediaPlayer.setVolume(1.0f, 1.0f)
        }

        // The callback marks the player ready, then draws the bitmap and either starts or pauses
        // playback according to playWhenReady.
        mediaPlayer.setOnPreparedListener { player ->
            isPrepared = true
            imageView.renderPreparedPlayer(bitmap, playWhenReady, player)
        }

        return progressFlow(duration * 1000L)
    }

    private fun ImpressionImageView.renderPreparedPlayer(bitmap: Bitmap, playWhenReady: Boolean, player: MediaPlayer) {
        renderBitmap(bitmap)
        if (playWhenReady) {
            player.start()
        } else {
            player.pause()
        }
    }

    /**
     * Each ImpressionImageView child goes back to the pool. The shared player is stopped and
     * isPrepared is cleared, so play() will not call start on a stopped player, which MediaPlayer
     * rejects unless it is prepared again.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        (0 until contentView.childCount).map { index -> contentView.getChildAt(index) }.forEach {
            if (it is ImpressionImageView) {
                viewPool.onRecycled(it)
                if (isPrepared) {
                    mediaPlayer.stop()
                    isPrepared = false
                }
            }
        }
    }

    override fun pause(contentView: BobbleContentView) {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
    }

    override fun play(contentView: BobbleContentView) {
        if (isPrepared && !mediaPlayer.isPlaying) {
            mediaPlayer.start()
        }
    }

    /**
     * Only warms the engine's raw resource folder. The cast sits outside runCatching, so
     * non-VideoStory content throws, while resource failures are ignored.
     */
    override suspend fun preCacheContent(content: BobbleContent) {
        content as VideoStory
        val storyEngine = MusicalStoryEngine(content)
        kotlin.runCatching {
            storyEngine.getRawResourceFolder()
        }
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView,
    ) {
        content as? VideoStory ?: throw Exception("Unsupported content format")
        // The work runs in the view's recyclable scope. runCatching swallows any failure inside,
        // which leaves the view as it was inflated.
        contentView.recycleAbleScope.launch {
            kotlin.runCatching {
                val storyEngine = MusicalStoryEngine(content)
                val view = viewPool.inflateView(contentView)
                // The bitmap is generated once per content id and taken from the cache on later
                // renders; fitXY in metadata selects the fit rendering.
                if (!bitmapCache.containsKey(content.id)) {
                    bitmapCache.put(content.id, storyEngine.generate(metadata, false).bitmap)
                }
                val bitmap = bitmapCache[content.id]
                if (bitmap != null) {
                    if (metadata?.fitXY == true) {
                        view.renderBitmapFit(bitmap)
                    } else {
                        view.renderBitmap(bitmap)
                    }
                }
            }
        }
    }

    override suspend fun start() {

    }

    /**
     * Returns a cold flow, so nothing is inflated or played until it is collected. A null
     * videoDuration becomes 0, in which case the flow emits only 100. Errors end the flow quietly.
     */
    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView,
    ): Flow<Int> {
        content as? VideoStory ?: throw Exception("Unsupported content format")
        return flow {
            kotlin.runCatching {
                val storyEngine = MusicalStoryEngine(content)
                val view = viewPool.inflateView(contentView)
                // The loader stays visible until the prepared callback replaces it with the story
                // bitmap.
                if (contentMetadata?.showLoader == true) {
                    view.renderDrawable(StoryLoaderDrawable.instance)
                }
                val storyBitmap = storyEngine.generate(contentMetadata, false)
                val audio = storyEngine.getAudioPath()
                storyBitmap.run {
                    playMusicWithImage(
                        view,
                        audio,
                        bitmap,
                        content.videoDuration ?: 0,
                        mute = contentMetadata?.mute == true
                    ).collect { percentage ->
                        emit(percentage)
                    }
                }
            }
        }
    }
}
