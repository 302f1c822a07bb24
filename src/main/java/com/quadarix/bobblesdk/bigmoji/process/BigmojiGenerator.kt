/*
 * Renders an emoji string into a square bitmap, optionally passes it through a background
 * transformation and draws watermarks on it, then writes images to disk in a format picked from a
 * list of accepted MIME types. generateBigmoji runs renderText on the Default dispatcher and calls
 * applyWatermark only for exports whose content enables watermarking. Watermark lists come from
 * getWatermark, which uses the content's own placements or, when it has none, defaults read from
 * preferences. compressForMimeTypes chooses the format by a fixed priority and delegates to
 * saveToFile or saveAsWebp, which return the written path or null on IOException.
 */
package com.quadarix.bobblesdk.bigmoji.process

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.emoji.text.EmojiCompat
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData
import com.quadarix.bobblesdk.bigmoji.data.dto.Placement
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiWatermarkPrefs
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.BitmapUtils.toMutableBitmap
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BigmojiGenerator {
    /**
     * Renders [txt] (typically a single emoji) into a square [Bitmap].
     *
     * @param txt       Emoji or text string to render.
     * @param phase     Rendering size level (1 = smallest, [maxPhase] = largest).
     * @param max       Width used by [StaticLayout] to lay out the text, and the largest output size.
     * @param min       Output size for phase 1.
     * @param maxPhase  Number of rendering phases.
     *
     * @return A square [Bitmap] whose side grows from [min] towards [max] with [phase].
     */

    internal fun renderText(
        txt: String,
        phase: Int = 4,
        max: Int = 512,
        min: Int = 512,
        maxPhase: Int = 4,
    ): Bitmap? {
        // Text size is fixed at 250; only the layout width (max) limits how much text fits on one
        // line.
        val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 250.0F
            color = Color.BLACK
        }

        // Run emoji-aware text processing, falling back to the raw text
        val sequence: CharSequence = try {
            // EmojiCompat.get() throws when EmojiCompat has not been initialized, so the catch
            // keeps rendering with the raw string and system font.
            EmojiCompat.get().process(txt)
        } catch (e: Exception) {
            txt
        }

        // ── Step 1: Measure text accurately using StaticLayout ───────────────
        val layout = StaticLayout(
            sequence,
            textPaint,
            max,  // Wrap text at max
            Layout.Alignment.ALIGN_NORMAL,
            1f, 0f, false
        )

        // Use font metrics for accurate text height (ascent + descent captures
        // the full visual bounding box including descenders like 'g', 'y')
        val textHeight: Float = (-textPaint.ascent() + textPaint.descent())
        // Only the first line's width and a single line's height are measured, so text that wraps
        // past max keeps just its first line in the bitmap; adding 0.5 before toInt rounds to the
        // nearest pixel.
        val width = (layout.getLineWidth(0) + 0.5f).toInt()
        val height = (textHeight + 0.5f).toInt()

        // Fallback in case emoji renders zero-width (edge case)
        val safeWidth = if (width < 1 || height < 1) max else width
        // If either dimension is zero, both fall back together to a max×max canvas.
        val safeHeight = if (width < 1 || height < 1) max else height

        // ── Render text to a bitmap ──────────────────────────────────────────
        val textBitmap = Bitmap.createBitmap(safeWidth, safeHeight, Bitmap.Config.ARGB_8888)
        layout.draw(Canvas(textBitmap))

        // ── Step 2: Scale to the square size of the requested phase ─────────
        val outputSize = min + (max - min) / maxPhase * (phase - 1)
        // The bitmap is forced to a square whatever the text's aspect ratio, and filter=false
        // means nearest-neighbour scaling.
        return Bitmap.createScaledBitmap(textBitmap, outputSize, outputSize, false)
    }

    /**
     * The file name is the current time in milliseconds. Two saves to the same directory within
     * one millisecond share a path, and FileOutputStream then overwrites the earlier file.
     */
    private fun saveToFile(destPath: String, bitmap: Bitmap, formatPath: CompressFormat = CompressFormat.PNG): String? {
        val filePath = when (formatPath) {
            CompressFormat.WEBP -> FileUtil.join(destPath, "${System.currentTimeMillis()}") + ".webp"
            CompressFormat.JPEG -> FileUtil.join(destPath, "${System.currentTimeMillis()}") + ".jpeg"
            else -> {
                FileUtil.join(destPath, "${System.currentTimeMillis()}") + ".png"
            }
        }
        var fos: FileOutputStream? = null
        return try {
            File(filePath).createNewFile()
            fos = FileOutputStream(filePath)
            // Quality 100 matters for JPEG and WEBP; PNG is lossless and ignores it.
            bitmap.compress(formatPath, 100, fos)
            fos.flush()
            fos.close()
            // The caller's bitmap is recycled only after a successful write. On IOException it
            // stays usable.
            bitmap.recycle()
            filePath
        } catch (e: IOException) {
            runCatching { fos?.close() }
            BLog.printStackTrace(e)
            null
        }
    }

    private fun saveAsWebp(destPath: String, bitmap: Bitmap): String? {
        return try {
            val filePath = FileUtil.join(destPath, "${System.currentTimeMillis()}.webp")
            val file = File(filePath)
            file.createNewFile()
            // Output is always 512×512 with filtering, written as WEBP at quality 70.
            val resizedBitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true)
            val fos = FileOutputStream(file.absolutePath)
            try {
                resizedBitmap.compress(CompressFormat.WEBP, 70, fos)
                fos.flush()
            } finally {
                // The finally block closes the stream even when compress or flush throws.
                fos.close()
            }
            // createScaledBitmap returns the source itself when it is already 512×512, so in that
            // case the caller's bitmap is recycled here.
            resizedBitmap.recycle()
            file.absolutePath
        } catch (e: IOException) {
            BLog.printStackTrace(e)
            null
        }
    }

    suspend fun applyWatermark(
        stickerBitmap: Bitmap,
        watermarks: List<WatermarkDetails?>,
        watermarkType: String?,
    ): Pair<Bitmap, String?> {
        // Watermarks are drawn onto this mutable bitmap. Each injection's Result is dropped with
        // getOrNull, so one failed watermark does not stop the loop.
        val finalBitmap = stickerBitmap.toMutableBitmap()
        var type: String? = null
        watermarks.forEach {
            if (it != null) {
                ContentCoreSDK.watermarkInjectorModule.applyWatermarkToStaticContent(
                    it,
                    finalBitmap,
                )
                    .getOrNull()
                // The returned type reflects only the last non-null entry: "seeded" if it used its
                // fallback resource, otherwise watermarkType or "default-config". It stays null
                // when the list is empty or all entries are null.
                type = if (it.usedFallBackResource) "seeded" else watermarkType
                type = type ?: "default-config"
            }
        }
        return Pair(finalBitmap, type)
    }

    fun toBobbleContent(
        content: BigmojiContentData,
        isPredicted: Boolean,
    ): BobbleContent {
        // A missing imageId becomes -1.
        return BigmojiBobbleContent(content, content.imageId ?: -1, isFromPrediction = isPredicted)
    }

    fun compressForMimeTypes(
        destPath: String,
        bitmap: Bitmap,
        supportedMimeTypes: List<String>,
    ): Pair<String?, String> =
        if (supportedMimeTypes.isEmpty()) {
            saveToFile(destPath, bitmap) to "image/png"
        } else if (supportedMimeTypes.contains("image/webp.wasticker")) {
            saveAsWebp(destPath, bitmap) to "image/webp.wasticker"
        } else if (supportedMimeTypes.contains("image/png")) {
            saveToFile(destPath, bitmap, CompressFormat.PNG) to "image/png"
        } else if (supportedMimeTypes.contains("image/webp")) {
            saveToFile(destPath, bitmap, CompressFormat.WEBP) to "image/webp"
        } else if (supportedMimeTypes.contains("image/jpeg")) {
            saveToFile(destPath, bitmap, CompressFormat.JPEG) to "image/jpeg"
        } else if (supportedMimeTypes.contains("image/jpg")) {
            // "image/jpg" is written as JPEG but reported back with the caller's own label.
            saveToFile(destPath, bitmap, CompressFormat.JPEG) to "image/jpg"
        } else {
            // When no listed type matches, the result is PNG.
            saveToFile(destPath, bitmap) to "image/png"
        }

    internal suspend fun getWatermark(bigmojiBobbleContent: BigmojiBobbleContent): ArrayList<WatermarkDetails> {
        val watermarkDetailsList = arrayListOf<WatermarkDetails>()

        // A placement is kept only if left, top and width are all strictly positive, so one at a
        // zero edge is dropped. The defaults are used only when watermarkDetails or its placements
        // are null. An empty or fully filtered list returns empty, because the let block yields
        // Unit rather than null.
        bigmojiBobbleContent.contentData.watermarkDetails?.placements?.let { placements ->
            for (watermark in placements) {
                if (watermark.left > 0f && watermark.width > 0f && watermark.top > 0f) {
                    watermarkDetailsList.add(
                        WatermarkDetails.StaticWaterMarkDetails(
                            url = watermark.url,
                            x = watermark.left,
                            y = watermark.top,
                            width = watermark.width,
                        ),
                    )
                }
            }
        }
            ?: watermarkDetailsList.addAll(getDefaultWatermarkForStaticContent())
        return watermarkDetailsList
    }

    private suspend fun getDefaultWatermarkForStaticContent() = coroutineScope {
        val watermarkList = arrayListOf<WatermarkDetails>()
        // Defaults apply only when they are enabled in preferences and no premium access tokens
        // exist.
        if (BigmojiWatermarkPrefs.isDefaultWatermarksEnabled) {
            if (BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens().isNullOrEmpty()) {
                // runCatching swallows JSON parse failures and returns whatever entries were added
                // before the failure.
                runCatching {
                    // The stored JSON placement list takes precedence; when it is null, a single
                    // watermark is built from the individual preference values instead.
                    BigmojiWatermarkPrefs.defaultWatermarks?.let { placements ->
                        val type =
                            Types.newParameterizedType(
                                List::class.java,
                                Placement::class.java,
                            )
                        val placementAdapter = BigmojiSDK.moshi.adapter<List<Placement>>(type)
                        val placementList = placementAdapter.fromJson(placements)
                        placementList?.let { listOfPlacement ->
                            for (placement in listOfPlacement) {
                                watermarkList.add(
                                    WatermarkDetails.StaticWaterMarkDetails(
                                        url = placement.url,
                                        x = placement.left,
                                        y = placement.top,
                                        width = placement.width,
                                    ),
                                )
                            }
                        }
                    } ?: run {
                        val sdkFallback = ContentCoreSDK.contentCoreConfig?.seededWatermark
                        // The path is tried as defaultWatermark, then watermarkPosition. If both
                        // are null, the code goes on with an empty url only when the SDK's seeded
                        // fallback is non-zero; otherwise it returns the empty list.
                        val watermarkPath = BigmojiWatermarkPrefs.defaultWatermark
                            ?: BigmojiWatermarkPrefs.watermarkPosition
                            ?: if (sdkFallback == 0 || sdkFallback == null) {
                                return@coroutineScope watermarkList
                            } else {
                                ""
                            }
                        val watermarkWidth = BigmojiWatermarkPrefs.watermarkWidthPosition
                        val watermarkLeft = BigmojiWatermarkPrefs.watermarkXPosition
                        val watermarkTop = BigmojiWatermarkPrefs.watermarkYPosition
                        watermarkList.add(
                            WatermarkDetails.StaticWaterMarkDetails(
                                url = watermarkPath,
                                x = watermarkLeft,
                                y = watermarkTop,
                                width = watermarkWidth,
                            ).also {
                                // The fallback resource is attached even when a stored path was
                                // found, so the injector can fall back to it.
                                it.fallBackResource = sdkFallback
                            },
                        )
                    }
                }
            }
        }
        watermarkList
    }

    suspend fun generateBigmoji(
        data: BigmojiContentData,
        watermarkDetails: List<WatermarkDetails>,
        watermarkType: String? = null,
        isForExport: Boolean,
        canApplyBackground: Boolean = false,
    ): Pair<Bitmap?, String?> =
        withContext(Dispatchers.Default) {
            // renderText runs with its defaults here: phase 4 and a 512×512 square.
            val generatedBitmap = renderText(data.emoji) ?: return@withContext null to null
            val finalBitmap = (if (canApplyBackground) {
                val bitmap = BitmapUtils.applyBackgroundTransformation(generatedBitmap)
                // The original bitmap is recycled once transformed. If the transformation returns
                // null, the pair is null to null.
                generatedBitmap.recycle()
                bitmap
            } else generatedBitmap) ?: return@withContext null to null

            // enableWatermark is nullable, and null counts as disabled.
            if (isForExport && data.enableWatermark == true) {
                applyWatermark(finalBitmap, watermarkDetails, watermarkType)
            } else {
                finalBitmap to null
            }
        }

    suspend fun getDefaultWatermarkForAnimatedContent() = coroutineScope {
        if (BigmojiWatermarkPrefs.isDefaultWatermarksEnabled.not()) {
            // The result is null when default watermarks are disabled; otherwise it is the stored
            // animated details, which may themselves be null.
            return@coroutineScope null
        }
        BigmojiWatermarkPrefs.animatedWatermarkDetails
    }
}
