/*
 * Exports a musical image story as an MP4: the story's still bitmap is drawn repeatedly onto an
 * H.264 encoder's input surface, and the story's audio is copied into the same file. export runs
 * the render loop and calls drainEncoder after each frame. When the encoder's output format
 * changes, drainEncoder calls writeAudioTrack, which adds both tracks, starts the muxer and writes
 * all the audio at once. durationMs is shared state: writeAudioTrack may set it, and that bounds
 * the loop's frame count.
 */
package com.quadarix.bobblesdk.stories.domain.musical_image_story

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicalImageExporter(private val musicalImageStory: VideoStory) {
    private var outputPath: String? = null
    private val mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
    /**
     * -1 means unknown; getFrameCount then runs unbounded until writeAudioTrack measures the audio
     * and overwrites this.
     */
    private var durationMs: Int = musicalImageStory.videoDuration?.times(1000) ?: -1
    /**
     * Each video sample is stamped 1,000,000 / frameRate µs after the last one, so frames are one
     * second apart.
     */
    private val frameRate = 1
    private val bufferSize = 1024 * 1024
    private val storyEngine = MusicalStoryEngine(musicalImageStory)
    private var audioPath: String? = null

    suspend fun export(
        contentMetadata: ContentMetadata?,
        callerDir: String
    ): String = withContext(Dispatchers.Default) {
        withContext(Dispatchers.IO) {
            FileUtil.create(callerDir)
        }
        outputPath = FileUtil.join(callerDir, "${musicalImageStory.normalisedTitle}.mp4")
        // This is needed before encoding starts, because writeAudioTrack reads it from inside the
        // first drain.
        audioPath = storyEngine.getAudioPath()
        val storyBitmap = storyEngine.generate(contentMetadata, isExporting = true)
        val codec = MediaCodec.createEncoderByType(mimeType)
        val capabilities = codec.codecInfo.getCapabilitiesForType(mimeType)
        val maxHeight = capabilities.videoCapabilities.supportedHeights.upper
        val maxWidth = capabilities.videoCapabilities.supportedWidths.upper

        // Images larger than the encoder's biggest supported size are shrunk to fit.
        val image = if (storyBitmap.bitmap.height <= maxHeight && storyBitmap.bitmap.width <= maxWidth)
            storyBitmap.bitmap else
            scaleBitmap(storyBitmap.bitmap, maxWidth, maxHeight)

        codec.configure(
            createEncoderFormat(image.width, image.height), null, null,
            MediaCodec.CONFIGURE_FLAG_ENCODE
        )
        val surface = codec.createInputSurface()
        codec.start()
        val muxer = createMuxer()
        val trackState = TrackState()
        val renderer = EglTextureRenderer(surface)
        try {
            var i = 0
            // getFrameCount is re-read on every pass because the first drain may set durationMs,
            // and at least one frame is always drawn. For durationMs 5000 the count is 5 and four
            // frames are drawn, with i running from 0 to 3.
            do {
                renderer.drawBitmap(image)
                renderer.swapBuffers()
                drainEncoder(codec, trackState, muxer, false)
                i++
            } while (i < getFrameCount() - 1)

            // Drain remaining encoded samples.
            drainEncoder(codec, trackState, muxer, true)
            muxer.stop()
            codec.stop()
        } finally {
            renderer.release()
            surface.release()
            codec.release()
            muxer.release()
            image.recycle()
        }
        requireNotNull(outputPath) { "Required value was null." }
    }

    /**
     * Carries across drainEncoder calls a reused BufferInfo, a 0.5 s dequeue timeout, the video
     * track index (-1 until the output format arrives) and the next video timestamp.
     */
    private class TrackState {
        val bufferInfo = MediaCodec.BufferInfo()
        val timeoutUs = 500000L
        var trackIndex = -1
        var presentationTimeUs = 0L
    }

    private fun createMuxer(): MediaMuxer {
        return MediaMuxer(
            requireNotNull(outputPath) { "Required value was null." },
            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
        )
    }

    /**
     * Pulls encoder output until one frame is written, nothing is ready, or end of stream arrives.
     * With endOfStream set, it first signals end of input and then waits through try-again results
     * instead of returning.
     */
    private fun drainEncoder(
        codec: MediaCodec,
        trackState: TrackState,
        muxer: MediaMuxer,
        endOfStream: Boolean
    ) {
        if (endOfStream) {
            codec.signalEndOfInputStream()
        }
        while (true) {
            val bufferIndex =
                codec.dequeueOutputBuffer(trackState.bufferInfo, trackState.timeoutUs)
            if (bufferIndex >= 0) {
                val outputBuffer = codec.getOutputBuffer(bufferIndex)!!

                // The codec's timestamp is replaced so that frames land at 0 s, 1 s, 2 s and so
                // on.
                trackState.bufferInfo.presentationTimeUs = trackState.presentationTimeUs

                if (trackState.bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    // The index is set by the format-changed branch, so any data arriving before
                    // it fails here.
                    require(trackState.trackIndex != -1) { "Invalid trackInfo" }
                    muxer.writeSampleData(trackState.trackIndex, outputBuffer, trackState.bufferInfo)
                    trackState.presentationTimeUs += (1000_000 / frameRate)
                }

                codec.releaseOutputBuffer(bufferIndex, false)
                if (trackState.bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    break
                } else if (trackState.bufferInfo.size != 0
                    && trackState.bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0
                ) {
                    break
                } else {
                    continue
                }
            } else if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Mid-stream, this returns so export can draw the next frame; at end of stream it
                // keeps waiting.
                if (!endOfStream) {
                    break
                }
                continue
            } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A muxer can only start once all its tracks are added, so the audio track is
                // added and fully written here too.
                val newFormat = codec.outputFormat
                trackState.trackIndex = writeAudioTrack(newFormat, muxer)
                continue
            } else {
                continue
            }
        }
    }

    /**
     * An unknown duration keeps the loop going; otherwise, for example, 7000 ms at 1 fps gives 7
     * frames.
     */
    private fun getFrameCount(): Int {
        if (durationMs == -1) {
            return Int.MAX_VALUE
        }
        return durationMs * frameRate / 1000
    }

    @SuppressLint("WrongConstant")
    private fun writeAudioTrack(videoFormat: MediaFormat, muxer: MediaMuxer): Int {
        val muxerAudioOutput = 0
        val extractor = MediaExtractor()
        extractor.setDataSource(requireNotNull(audioPath) { "Required value was null." })
        extractor.selectTrack(muxerAudioOutput)
        val format = extractor.getTrackFormat(muxerAudioOutput)

        val audioTrack = muxer.addTrack(format)
        val videoTrack = muxer.addTrack(videoFormat)
        muxer.start()

        val buffer = ByteBuffer.allocate(bufferSize)
        val bufferInfo = MediaCodec.BufferInfo()
        var shouldCheckDuration = true
        var previousPresentationTimeUs = 0L
        // Without a known duration, one pass over the audio determines it.
        while (durationMs < 0 || toSeconds(previousPresentationTimeUs) < durationMs) {
            if (!shouldCheckDuration) {
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            }
            while (true) {
                val bytesRead = extractor.readSampleData(buffer, 0)
                if (bytesRead >= 0) {
                    // Offsetting by the previous pass's end places each loop after the last one. A
                    // 4 s clip with durationMs 10000 gets passes starting near 0, 4 and 8 s, so
                    // the audio ends past 10 s.
                    bufferInfo.presentationTimeUs = previousPresentationTimeUs + extractor.sampleTime
                    bufferInfo.flags = extractor.sampleFlags
                    bufferInfo.size = bytesRead
                    muxer.writeSampleData(audioTrack, buffer, bufferInfo)
                    extractor.advance()
                } else {
                    previousPresentationTimeUs = bufferInfo.presentationTimeUs
                    shouldCheckDuration = durationMs < 0
                    if (shouldCheckDuration) {
                        durationMs = toSeconds(previousPresentationTimeUs)
                        extractor.release()
                        return videoTrack
                    }
                    break
                }
            }
        }
        extractor.release()
        return videoTrack
    }

    /**
     * Fits the image inside the box while keeping its aspect ratio, then rounds each side down to
     * an even number. For example, 1080×2400 into 1920×1088 gives ratio 0.45 and width 1088 × 0.45
     * = 489.6 → 489, so the result is 488×1088.
     */
    private fun scaleBitmap(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        if (maxHeight <= 0 || maxWidth <= 0) {
            return image
        }
        val ratioBitmap = image.width.toFloat() / image.height
        val ratioMax = maxWidth.toFloat() / maxHeight

        var finalWidth = maxWidth
        var finalHeight = maxHeight

        if (ratioMax > ratioBitmap) {
            finalWidth = (maxHeight * ratioBitmap).toInt()
        } else {
            finalHeight = (maxWidth / ratioBitmap).toInt()
        }
        val (resizedWidth, resizedHeight) = run { (finalWidth / 2) * 2 to (finalHeight / 2) * 2 }
        return Bitmap.createScaledBitmap(image, resizedWidth, resizedHeight, true)
    }

    /**
     * Divides microseconds by 1000, giving the unit that durationMs holds.
     */
    private fun toSeconds(timeUs: Long): Int {
        return (timeUs / 1000).toInt()
    }

    /**
     * The surface color format matches the input surface that export draws on. Bit rate is in bits
     * per second and the key-frame interval in seconds. Frame spacing in the file comes from
     * drainEncoder's timestamps.
     */
    fun createEncoderFormat(width: Int, height: Int): MediaFormat {
        val expectedFormat = MediaFormat.createVideoFormat(mimeType, width, height)
        expectedFormat.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        expectedFormat.setInteger(MediaFormat.KEY_BIT_RATE, 16000)
        expectedFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        expectedFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 15)
        return expectedFormat
    }

}
