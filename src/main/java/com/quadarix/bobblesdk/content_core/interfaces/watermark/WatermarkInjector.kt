/*
 * Stamps a watermark onto stickers and other content, as a file path or an in-memory bitmap, and
 * returns the outcome as a BobbleResult instead of throwing. Animated files go to the SDK's native
 * converter, chosen by GIF or WebP extension. Static files are decoded, passed to the bitmap
 * overload, then re-encoded to a destination whose default name carries the watermark hash, so an
 * existing file there is returned as is. The bitmap overload either overlays a scaled watermark at
 * fractional coordinates or centres the content on an enlarged blurred copy of itself and pins the
 * watermark to a chosen corner or edge. Watermark images come through WatermarkManager, which can
 * be warmed ahead of time with preDownloadWatermark.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.WatermarkManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.appendToFileName
import com.quadarix.bobblesdk.core.utils.exists
import com.quadarix.bobblesdk.core.utils.extension

import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//Is used to add watermark on the content
class WatermarkInjector {

    /**
     * The default destination is the input path with "_<watermarkHash>" appended, or the input
     * path itself if appending yields null, so each watermark gets its own output file.
     */
    suspend fun applyWatermarkToAnimatedContent(
        watermarkDetails: WatermarkDetails,
        inputFilePath: String,
        destinationPath: String = inputFilePath.appendToFileName(suffix = "_${watermarkDetails.watermarkHash}")
            ?: inputFilePath
    ): BobbleResult<String> {
        return withContext(Dispatchers.Default) {
            // Static or corner details are rejected as a failure result before any file work
            // starts.
            if(watermarkDetails !is WatermarkDetails.AnimatedWaterMarkDetails)
                return@withContext BobbleResult.failure("Incorrect watermark type")
            try {
                // The existence check is moved to the IO dispatcher because it touches storage,
                // while the rest of this block stays on Default.
                val isAlreadyCreated  = withContext(Dispatchers.IO) {
                    destinationPath.exists
                }
                // An output from an earlier run is reused without calling the native converter
                // again.
                if(isAlreadyCreated)
                    return@withContext BobbleResult.success(destinationPath)

                // A missing native converter is treated as a failed watermark, not an exception,
                // so it surfaces as "Unable to apply watermark".
                val watermarkSuccess =
                    if (inputFilePath.extension == "gif")
                        // The comparison is exact, so any other extension, including "GIF" in
                        // upper case, takes the WebP branch.
                        ContentCoreSDK.getNativeConverter()?.applyWatermarkToGIF(
                            inputFilePath,
                            destinationPath,
                            waterMarkDetails = watermarkDetails
                        ) ?: false
                    else
                        ContentCoreSDK.getNativeConverter()?.applyWatermarkToWebP(
                            inputFilePath,
                            destinationPath,
                            waterMarkDetails = watermarkDetails
                        ) ?: false

                if (watermarkSuccess) {
                    BobbleResult.success(destinationPath)
                } else {
                    BobbleResult.failure("Unable to apply watermark")
                }
            } catch (ex: Throwable) {
                BobbleResult.failure(ex)
            }
        }
    }

    /**
     * Unlike the animated version, this one takes a flag to force the watermark image cache, which
     * is passed down to the bitmap overload.
     */
    suspend fun applyWatermarkToStaticContent(
        watermarkDetails: WatermarkDetails,
        inputFilePath: String,
        forceCacheForWatermark: Boolean = false,
        destinationFilePath: String = inputFilePath.appendToFileName(suffix = "_${watermarkDetails.watermarkHash}")
            ?: inputFilePath
    ): BobbleResult<String> {
        return withContext(Dispatchers.IO) {
            try {
                // When the destination already exists, nothing is decoded and that path is
                // returned as success.
                if (destinationFilePath.exists.not()) {
                    val contentBitmap =
                        BitmapFactory.decodeFile(inputFilePath)
                            ?: return@withContext BobbleResult.failure("Unable to create content bitmap")
                    // Calls the Bitmap overload below, which runs on the Default dispatcher.
                    val watermarkedBitmapResult = applyWatermarkToStaticContent(watermarkDetails, contentBitmap, forceCacheForWatermark)
                    val watermarkedBitmap = if (watermarkedBitmapResult.isSuccess) {
                        watermarkedBitmapResult.getOrNull()
                    } else {
                        // The failure's exception is rethrown so the catch below wraps it, keeping
                        // one failure path.
                        throw (watermarkedBitmapResult.value as BobbleResult.Failure).exception
                    }
                    if (watermarkedBitmap != null) {
                        // The output is encoded in the format that fits the input path's
                        // extension, at quality 100.
                        val format =
                            with(BitmapUtils) { inputFilePath.getFilePathBitmapCompressionFormat() }
                        FileOutputStream(destinationFilePath).use {
                            watermarkedBitmap.compress(
                                format,
                                100,
                                it
                            )
                        }
                        // Both bitmaps are recycled only after the stream has closed, and neither
                        // may be used afterwards.
                        watermarkedBitmap.recycle()
                        contentBitmap.recycle()
                    } else
                        throw Exception(IllegalStateException())
                }
                BobbleResult.success(destinationFilePath)
            } catch (ex: Throwable) {
                BobbleResult.failure(ex)
            }
        }
    }

    /**
     * Stores the resolved local path on watermarkDetails as a side effect and returns null when
     * the URL is empty or the manager yields no path.
     */
    suspend fun getWatermarkPath(
        watermarkDetails: WatermarkDetails,
        forceCache: Boolean = false
    ): String? {
        // An empty URL returns null without asking the manager.
        if (watermarkDetails.getWaterMarkUrl().isEmpty())
            return null
        val watermarkFilePath =
            WatermarkManager.getWatermark(watermarkDetails.getWaterMarkUrl(), forceCache).first
        if (watermarkFilePath != null) {
            watermarkDetails.waterMarkPath = watermarkFilePath
            return watermarkFilePath
        }
        return null
    }

    fun preDownloadWatermark(watermarkDetails: WatermarkDetails) {
        // Launched in the application-wide scope, so the download outlives the caller and this
        // method returns at once.
        BobbleCoreSDK.applicationScope.launch {
            WatermarkManager.preloadWatermark(watermarkDetails.getWaterMarkUrl())
        }
    }

    /**
     * Never recycles contentBitmap; the file-based overload above does that after writing.
     */
    suspend fun applyWatermarkToStaticContent(
        watermarkDetails: WatermarkDetails,
        contentBitmap: Bitmap,
        forceCacheForWatermark: Boolean = false
    ): BobbleResult<Bitmap> {
        return withContext(Dispatchers.Default) {
            try {
                // Only static and corner-aligned details are handled; any other subtype reaches
                // the else branch and becomes a failure.
                val watermarkedBitmap = when (watermarkDetails) {
                    is WatermarkDetails.StaticWaterMarkDetails -> {
                        val watermarkedStickerBitmap: Bitmap =
                            with(BitmapUtils) { contentBitmap.toMutableBitmap(false) }
                        val watermarkBitmap =
                            watermarkDetails.getWaterMarkBitmap(forceCacheForWatermark).getOrNull()
                                ?: throw Exception("Failed to get Watermark")
                        // The watermark width is a fraction of the content width, and its height
                        // keeps the watermark's own aspect ratio, e.g. content 512 wide, fraction
                        // 0.25, watermark 200x100 gives 128x64.
                        val watermarkWidth =
                            watermarkedStickerBitmap.width * watermarkDetails.width
                        val watermarkHeight =
                            watermarkBitmap.height * (watermarkWidth / watermarkBitmap.width)
                        var watermarkX = watermarkedStickerBitmap.width * watermarkDetails.x
                        // Only the far edges are clamped: with x fraction 0.9, 460.8 + 128 exceeds
                        // 512, so x becomes 384 and the watermark sits flush right.
                        watermarkX =
                            if (watermarkX + watermarkWidth >= watermarkedStickerBitmap.width)
                                watermarkedStickerBitmap.width - watermarkWidth
                            else
                                watermarkX
                        var watermarkY = watermarkedStickerBitmap.height * watermarkDetails.y
                        watermarkY =
                            if (watermarkY + watermarkHeight >= watermarkedStickerBitmap.height)
                                watermarkedStickerBitmap.height - watermarkHeight
                            else
                                watermarkY
                        val resizedScaledBitmap = Bitmap.createScaledBitmap (
                            watermarkBitmap,
                            watermarkWidth.toInt(),
                            watermarkHeight.toInt(),
                            false
                        )
                        // The identity check keeps the bitmap that is about to be drawn from being
                        // recycled when the scaler hands back its input.
                        if (resizedScaledBitmap !== watermarkBitmap) watermarkBitmap.recycle()
                        Canvas(watermarkedStickerBitmap).apply {
                            drawBitmap(
                                resizedScaledBitmap,
                                watermarkX,
                                watermarkY,
                                null
                            )
                        }
                        watermarkedStickerBitmap
                    }
                    is WatermarkDetails.CornerAlignedWatermarkDetails -> {
                        // Content is placed on a 20% taller blurred copy of itself
                        val ratio = contentBitmap.width * 1f / contentBitmap.height.toFloat()
                        // The background keeps the content's aspect ratio, e.g. 500x400 gives
                        // ratio 1.25, height 400 + 80 = 480, width 600.
                        val bgHeight = contentBitmap.height + ((contentBitmap.height * 0.2).toInt())
                        val bgWidth = (bgHeight * ratio).toInt()
                        val bg = Bitmap.createScaledBitmap(contentBitmap, bgWidth, bgHeight, false)
                        // The watermark is sized from the content width, not the enlarged
                        // background width, and a null result returns a failure directly.
                        val watermarkBitmap = watermarkDetails.createScaledBitmap(
                            contentBitmap.width,
                            watermarkDetails.width,
                            forceCacheForWatermark
                        ) ?: return@withContext BobbleResult.failure(IllegalStateException())
                        val watermarkWidth = watermarkBitmap.width.toFloat()
                        val watermarkHeight = watermarkBitmap.height.toFloat()
                        // A percentage padding scales with the background, e.g. 0.05 on 600x480
                        // gives 30 and 24 px; otherwise the fixed padding is used on both axes.
                        val padding = watermarkDetails.watermarkPaddingPercent?.let {
                            Padding((bg.width * it).toInt(), (bg.height * it).toInt())
                        } ?: Padding(watermarkDetails.watermarkPadding, watermarkDetails.watermarkPadding)
                        // Positions are top-left coordinates on the background, e.g. BOTTOM_RIGHT
                        // with a 100x40 watermark and padding 30/24 gives (470, 416); every
                        // CORNERS value needs a branch here.
                        val position = when (watermarkDetails.cornerPlacement) {
                            CORNERS.TOP_LEFT -> Position(
                                padding.width.toFloat(),
                                padding.height.toFloat()
                            )
                            CORNERS.BOTTOM_LEFT -> Position(
                                padding.width.toFloat(),
                                bg.height - (watermarkHeight + padding.height)
                            )
                            CORNERS.TOP_RIGHT -> Position(
                                bg.width - (padding.width + watermarkWidth),
                                padding.height.toFloat()
                            )
                            CORNERS.BOTTOM_RIGHT -> Position(
                                bg.width - (watermarkWidth + padding.width),
                                bg.height - (watermarkHeight + padding.height)
                            )
                            CORNERS.CENTER_LEFT -> Position(
                                padding.width.toFloat(),
                                bg.height / 2 - watermarkHeight / 2
                            )
                            CORNERS.CENTER_RIGHT -> Position(
                                bg.width - (padding.width + watermarkWidth),
                                bg.height / 2 - watermarkHeight / 2
                            )
                            CORNERS.CENTER_TOP -> Position(
                                bg.width / 2 - watermarkWidth / 2,
                                padding.height.toFloat()
                            )
                            CORNERS.CENTER_BOTTOM -> Position(
                                bg.width / 2 - watermarkWidth / 2,
                                bg.height - (watermarkHeight + padding.height)
                            )
                        }
                        val watermarkedStickerBitmap = BitmapUtils.blur(bg, 2)
                        val canvas = Canvas(watermarkedStickerBitmap)
                        // The content is centred on the blurred background, e.g. at (50, 40) for
                        // 500x400 on 600x480, leaving a blurred border around it.
                        canvas.drawBitmap(
                            contentBitmap,
                            (bg.width - contentBitmap.width) / 2f,
                            (bg.height - contentBitmap.height) / 2f,
                            null
                        )
                        // Drawn after the content so the watermark stays on top where they
                        // overlap, as in centre placements.
                        canvas.drawBitmap(watermarkBitmap, position.x, position.y, null)
                        bg.recycle()
                        watermarkBitmap.recycle()
                        watermarkedStickerBitmap
                    }
                    else -> {
                        // Thrown rather than returned so the shared catch turns it into a failure
                        // result.
                        throw Exception("Incorrect Watermark Details")
                    }
                }
                BobbleResult.success(watermarkedBitmap)
            } catch (ex: Throwable) {
                BobbleResult.failure(ex)
            }
        }
    }


    /**
     * Pixel offsets of the watermark's top-left corner on the background bitmap.
     */
    private data class Position(val x: Float, val y: Float)
    /**
     * Horizontal and vertical pixel insets from the background edges.
     */
    private data class Padding(val width: Int, val height: Int)
}
