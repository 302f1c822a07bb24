/*
 * Renders user text into styled sticker bitmaps. It produces either a single-line preview sized to
 * a given box or a wrapped 512-pixel sticker that can be written to a shareable file. Style
 * selection comes first: preparePopTextStyle matches keywords or whitelisted words in the text and
 * stores the chosen style, the last keyword and a cleared typeface in instance fields. The preview
 * and sticker methods then read that state, preferring an explicitly passed style, then the mapped
 * style, then the base style. Each renderer draws up to three stroke layers and then the fill text
 * onto one translated canvas, may add a shadow, and returns the bitmap; bitmapToUriConverter then
 * resizes it, may watermark it, and compresses it to disk. Typeface, mapped style, last keyword
 * and the cached legacy text size all live in fields, so one instance carries state across calls,
 * and preparePopTextStyle must run before a render for its choice to take effect.
 */
package com.quadarix.bobblesdk.poptext.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import androidx.emoji2.text.EmojiCompat
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.api.toBobbleResult
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.bobblesdk.core.utils.parseColor
import com.quadarix.bobblesdk.core.utils.pxToDp
import com.quadarix.bobblesdk.core.utils.toBasicFont
import com.quadarix.bobblesdk.poptext.R
import com.quadarix.bobblesdk.poptext.exception.PopTextNegativeFontSizeException
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The fields below are read and written by several suspend methods, so callers sharing one
 * instance see each other's style and typeface choices.
 */
class PopTextUtil {

    /**
     * Typeface cached for the current style. preparePopTextStyle sets it to null whenever the
     * chosen style changes, so the next render loads the font again.
     */
    var mTypeface: Typeface? = null
    /**
     * Style picked from the text by keyword or whitelist. When non-null, every renderer that falls
     * back on instance state uses it ahead of mPopTextModelItem.
     */
    var mPopTextMappedStyle: PopTextModelItem? = null
    /**
     * Base style; both preview entry points refuse to run when it is null unless forBrandingOnly
     * is set.
     */
    var mPopTextModelItem: PopTextModelItem? = null
    /**
     * Lowercased keyword that last selected a style. A repeat match on the same keyword keeps the
     * current style instead of picking again.
     */
    var lastMatchedString: String? = null
    /**
     * Minimum unicode-aware text length, used when a caller passes a null minLength.
     */
    private var MIN_LENGTH = 2
    /**
     * True while mPopTextMappedStyle came from the whitelist path; a later keyword match is
     * allowed to replace such a style.
     */
    var isStyleSetFromWhiteList = false
    /**
     * When set, a style is produced only for whitelisted words, and compressBitmap does not mark
     * the session as having shown a pop text.
     */
    var forBrandingOnly: Boolean = false
    var isWaterMarkUsed = 0
    var watermarkType: String? = null
    /**
     * Style id whose typeface generatePreviewLegacy last loaded. It is updated only after a
     * non-null bitmap, and a different id forces a font reload.
     */
    var currentStyleId = -1
    /**
     * Shared decode options. getMultiLinePopText sets inMutable so the decoded background can be
     * wrapped in a Canvas, which requires a mutable bitmap.
     */
    val option = BitmapFactory.Options()
    /**
     * Language passed to PopTextData.getPopTextStyle when a whitelisted word selects a random
     * style.
     */
    var languageCode = "en"
    /**
     * DP_100 is the starting font size of the wrapped sticker, DP_5 the extra width in the legacy
     * preview, and DP_10 the extra width in the V2 preview.
     */
    private val DP_100 by lazy { 100.dp }
    private val DP_5 by lazy { 5.dp.toFloat() }
    private val DP_10 by lazy { 10.dp }


    /**
     * Font size of the legacy preview. It is computed once from a dimension resource on first use
     * and reused for every later call, so it does not follow style or box size.
     */
    var textSize = 0f
    /**
     * Renders text as a wrapped sticker, fits it into a 512 by 512 canvas, adds a watermark when
     * required and writes it under the sharing directory. Returns Optional.None for null text, a
     * failed or recycled bitmap, a file still over the size limit after the second pass, or any
     * exception, which is swallowed.
     */
    suspend fun bitmapToUriConverter(
        text: String?,
        context: Context,
        popTextModelItem: PopTextModelItem? = null,
        extension: String = ".webp"
    ): Optional<File> {
        try {
            val stickerBitmap = if (text == null) null else getMultiLinePopText(
                text,
                popTextModelItem
            )

            if (stickerBitmap == null || stickerBitmap.isRecycled) {
                return Optional.None
            }
            val resizedBitmap = stickerBitmap.getResizedBitmap(
                512,
                512
            )
            if (resizedBitmap == null || resizedBitmap.isRecycled) {
                return Optional.None
            }
            // Any non-empty list of premium tokens skips the watermark entirely.
            val isPremium =
                BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens().isNullOrEmpty().not()
            // A watermark applies when the explicit style asks for it, or when the mapped style
            // asks for it. It also applies when only the base style is in play and that style does
            // not set enableWatermark to false, so a null flag on the base style counts as on.
            val waterMarkStickerBitmap = if (isPremium.not() && (
                        popTextModelItem?.enableWatermark == true ||
                                mPopTextMappedStyle?.enableWatermark == true ||
                                (mPopTextMappedStyle == null && mPopTextModelItem != null &&
                                        mPopTextModelItem?.enableWatermark != false)
                        )
            ) {
                createStickerWithWaterMark(resizedBitmap, popTextModelItem)
            } else {
                resizedBitmap
            }
            if (waterMarkStickerBitmap == null || waterMarkStickerBitmap.isRecycled) {
                return Optional.None
            }
            // Output goes to a sharing folder under the SDK root; mkdirs also creates any missing
            // parent folders.
            val parentDirectory =
                FileUtil.join(PopTextSdk.rootDir + File.separator + "sharing")

            if (!File(parentDirectory).exists()) {
                File(parentDirectory).mkdirs()
            }

            // Only ".png" selects PNG; every other extension, including the default ".webp", is
            // written as WEBP.
            val path = parentDirectory + File.separator + "pop_text_${
                System.currentTimeMillis()
            }$extension"
            val fout = File(path)

            //Compress the image
            val imageCompressionFormat = when (extension) {
                ".png" -> Bitmap.CompressFormat.PNG
                else -> Bitmap.CompressFormat.WEBP
            }

            // The first pass writes at quality 100 and compares the resulting file length with the
            // preference limit. Returning from inside use still closes the stream.
            fout.outputStream().use {
                waterMarkStickerBitmap.compress(imageCompressionFormat, 100, it)
                it.flush()
                it.close()


                val imageSize = fout.length()
                val maxImageSize = with(PopTextPreference) { PopTextPreference.pref.getShareablePopTextMaxSizeInBytes() }
                if (imageSize < maxImageSize) {
                    if (!waterMarkStickerBitmap.isRecycled) {
                        waterMarkStickerBitmap.recycle()
                    }
                    return Optional.Value(fout)
                } else {
                    // When the file is too large, the same file is rewritten from scratch at
                    // quality 70. Example: with a limit of 500000 bytes, a 620000-byte first pass
                    // and a 410000-byte second pass returns the file; if the second pass is still
                    // not below the limit, the result is None.
                    fout.outputStream().use {
                        waterMarkStickerBitmap.compress(
                            imageCompressionFormat,
                            70,
                            it
                        )
                        it.flush()
                        it.close()
                    }
                    // The bitmap is recycled on both size paths, so the caller cannot reuse it
                    // after this method.
                    if (!waterMarkStickerBitmap.isRecycled) {
                        waterMarkStickerBitmap.recycle()
                    }
                    if (fout.length() < maxImageSize) {
                        return Optional.Value(fout)
                    } else {
                        return Optional.None
                    }
                }
            }
        } catch (e: Exception) {
        }

        return Optional.None
    }

    /**
     * Builds a single-line preview with the legacy renderer. It needs a base style or branding
     * mode and a non-zero box. The length is checked before preparePopTextStyle, so out-of-range
     * text never changes the stored style. The returned pair holds the original text, not the
     * emoji-processed one.
     */
    suspend fun generatePopTextPreview(
        otfText: String,
        context: Context,
        maxWidth: Int,
        maxHeight: Int,
        popTextModelItem: PopTextModelItem? = null,
        truncateAt: TextUtils.TruncateAt,
        minLength: Int?,
    ): Optional<Pair<String, Bitmap>> {
        if ((mPopTextModelItem != null || forBrandingOnly == true) && maxWidth != 0 && maxHeight != 0) {
            try {
                val otfLength =
                    TextUtil.getLengthWithUnicode(otfText)
                // With minLength null and MIN_LENGTH 2, a one-character text is rejected; the
                // upper bound comes from PopTextData.popTextMaxChar.
                if ((otfLength < (minLength ?: MIN_LENGTH) || otfLength > PopTextData.popTextMaxChar)) {
                    return Optional.None
                }
                // In branding mode, preparePopTextStyle returns false when no whitelisted word is
                // found, which ends the preview here.
                if (preparePopTextStyle(otfText) == false) {
                    return Optional.None
                }

                //If OTF contains emojis
                val text = try {
                    // EmojiCompat.get throws when EmojiCompat is not initialised, in which case
                    // the raw text is used.
                    EmojiCompat.get().process(otfText)
                } catch (e: Exception) {
                    e.printStackTrace()
                    otfText
                }


                //Generate PopText Bitmap
                val mPopTextModelItem = popTextModelItem
                    ?: this.mPopTextMappedStyle
                    ?: this.mPopTextModelItem
                    ?: return Optional.None

                //Get Bitmap from Original Font
                val previewBitmapGenerated = generatePreviewLegacy(
                    text.toString(),
                    context,
                    maxWidth,
                    maxHeight,
                    mPopTextModelItem,
                    truncateAt
                )
                //Check created Bitmap status
                if (previewBitmapGenerated != null) {
                    // compressBitmap leaves the pixels untouched; it only flags the session as
                    // having shown a pop text.
                    return Optional.Value(
                        Pair(
                            otfText,
                            previewBitmapGenerated.compressBitmap(50)
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return Optional.None
    }

    /**
     * Same flow as generatePopTextPreview, but it reports reasons through BobbleResult, renders
     * with generatePreviewForPopTextModelV2, and takes no explicit style, so only the mapped or
     * base style is used. Here preparePopTextStyle runs before the length check, so even rejected
     * text can change the stored style and last keyword.
     */
    suspend fun generatePopTextPreviewV2(
        otfText: String,
        maxWidth: Int,
        maxHeight: Int,
        truncateAt: TextUtils.TruncateAt,
        minLength: Int?,
    ): BobbleResult<Pair<String, Bitmap>> {
        if ((mPopTextModelItem != null || forBrandingOnly == true) && maxWidth != 0 && maxHeight != 0) {
            try {
                if (preparePopTextStyle(otfText) == false) {
                    return BobbleResult.failure("Unable to prepare PopText Style")
                }

                val otfLength =
                    TextUtil.getLengthWithUnicode(otfText)
                if ((otfLength < (minLength ?: MIN_LENGTH) || otfLength > PopTextData.popTextMaxChar)) {
                    return BobbleResult.failure("OTF Length is invalid")
                }

                //Generate PopText Bitmap
                val mPopTextModelItem = mPopTextMappedStyle
                    ?: this.mPopTextModelItem
                    ?: return BobbleResult.failure("Null PopText Style")

                // Reuses the cached typeface. When it is null, as after a style change, the font
                // is resolved once and stored for later previews.
                val typeFace = mTypeface ?: getTypeFace(mPopTextModelItem)?.apply {
                    mTypeface = this
                }
                if (typeFace == null) {
                    return BobbleResult.failure("PopText TypeFace is NUll")
                } else {
                    //Get Bitmap from Original Font
                    val previewBitmapGenerated = generatePreviewForPopTextModelV2(
                        otfText,
                        maxWidth,
                        maxHeight,
                        mPopTextModelItem,
                        typeFace,
                        truncateAt
                    )
                    //Check created Bitmap status
                    return if (previewBitmapGenerated.isSuccess) {
                        BobbleResult.success(
                            Pair(
                                otfText,
                                previewBitmapGenerated.value as Bitmap
                            )
                        )
                    } else {
                        // The failed render's exception is passed on; anything thrown in this
                        // block is reported as an illegal state instead.
                        BobbleResult.failure((previewBitmapGenerated.value as BobbleResult.Failure).exception)
                    }
                }
            } catch (e: Throwable) {
                return BobbleResult.failure("Illegal State for PopText")
            }
        } else {
            return BobbleResult.failure("Illegal State for PopText")
        }
    }

    /**
     * Draws ellipsized text on one line into a bitmap exactly maxHeight tall. It first grows the
     * font in steps of 4 until the line height or the ellipsis width no longer fits. If the
     * ellipsis width is still too wide after that, it shrinks in steps of 4, then draws the stroke
     * layers and the fill. Every exception inside runCatching becomes a BobbleResult failure.
     */
    suspend fun generatePreviewForPopTextModelV2(
        text: String,
        maxWidth: Int,
        maxHeight: Int,
        modelItem: PopTextModelItem,
        typeface: Typeface? = null,
        truncateAt: TextUtils.TruncateAt = TextUtils.TruncateAt.END,
    ): BobbleResult<Bitmap> {

        val mTypeface = typeface ?: getTypeFace(modelItem)
        if (mTypeface == null) {
            return BobbleResult.failure("Null Type Face")
        }

        return runCatching {
            val textPainter = TextPaint()
            textPainter.isAntiAlias = true
            // A missing font color gives white, and white is also what parseColor receives as its
            // fallback value.
            textPainter.color = modelItem.font?.color?.parseColor(Color.WHITE) ?: Color.WHITE
            textPainter.typeface = mTypeface // its typeface
            textPainter.style = Paint.Style.FILL_AND_STROKE
            textPainter.strokeJoin = Paint.Join.ROUND

            val finalisedText = runCatching {
                EmojiCompat.get().process(text)
            }.getOrElse { text }
            // The text is ellipsized once against maxWidth at the paint's default size. The later
            // size search measures this same string and never ellipsizes it again.
            val ellipsizedText = TextUtils.ellipsize(
                finalisedText,
                textPainter, maxWidth.toFloat(), truncateAt
            )
            val containsEmojis = TextUtil.extractEmojis(text.toBasicFont())
            // Headroom is taken from the box: 8dp when the text contains emojis, 4dp otherwise.
            // The fitted line height must stay within what remains.
            val heightSpacing = (maxHeight - if (containsEmojis.isNotEmpty()) 8.dp else 4.dp) * 1f

            var bestSize = 0f
            var currentTextHeight = 0f
            // The search starts at half the available height. Each passing size stores the next
            // size, trial plus 4, as bestSize before that size is tested; a failing test resets
            // bestSize to the failing size minus 4. Example: heightSpacing 90 starts at 45; if 45
            // and 49 pass and 53 is too tall, bestSize ends at 49. If even 45 fails, bestSize
            // becomes 41 without being tested.
            var trialSize = heightSpacing / 2f
            val width = maxWidth.toFloat()

            //Align By height: grow the text size in steps of 4 while it still fits

            for (i in 0 until 50) {
                // Stops when the previous trial's line height reached the limit exactly; in that
                // case bestSize keeps the next, untested size.
                if (currentTextHeight >= heightSpacing)
                    break

                textPainter.textSize = trialSize

                // The width test uses getEllipsisWidth, the first word cluster plus an ellipsis.
                // It checks the shortest form the line can collapse to, not the full text.
                val currentELipsisWidth = getEllipsisWidth(textPainter, ellipsizedText)
                val fontMetrics = textPainter.fontMetrics
                currentTextHeight = fontMetrics.descent - fontMetrics.ascent

                if (currentTextHeight <= heightSpacing && currentELipsisWidth < width) {
                    trialSize += 4f
                    bestSize = trialSize
                } else {
                    bestSize = trialSize - 4f
                    break
                }

                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "PopTextDebug",
                            "alignByHeight potextId = ${modelItem.styleId} best size $trialSize " +
                                    "currentTextHeight $currentTextHeight " +
                                    "maxHeight $maxHeight " +
                                    "iteration ${i + 1} " +
                                    "textToDraw = ${ellipsizedText} ",
                            null
                        )
                    )
                }
            }

            //Align by width
            val currentELipsisWidth = getEllipsisWidth(textPainter, ellipsizedText)
            // The paint still holds the last trial size, which may be the failing one, so this
            // check can trigger shrinking even when bestSize itself would fit. Shrinking starts 4
            // below bestSize and stops at the first size whose ellipsis width fits, or after 50
            // steps.
            if (currentELipsisWidth > width) {
                var currentSize = bestSize
                for (i in 0 until 50) {
                    currentSize -= 4f
                    textPainter.textSize = currentSize
                    val currentEllipsisTextWidth1 = getEllipsisWidth(textPainter, ellipsizedText)
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log(
                                "PopTextDebug",
                                "alignByWidth potextId = ${modelItem.styleId} currentELipsisWidth $currentEllipsisTextWidth1 " +
                                        "width = ${maxWidth} " +
                                        "best size  ${bestSize} " +
                                        "iteration ${i + 1} " +
                                        "textToDraw = ${ellipsizedText} ",
                                null
                            )
                        )
                    }
                    if (!(currentEllipsisTextWidth1 > width))
                        break
                }
                bestSize = currentSize
            }
            textPainter.textSize = bestSize
            // The extra width uses the first stroke that is set, checked from stroke3 down to
            // stroke1, not the widest one. The shadow radius is added only while shadow previews
            // are enabled by preference.
            val strokeWidth = (modelItem.stroke3?.width ?: modelItem.stroke2?.width
            ?: modelItem.stroke1?.width ?: 0) +
                    if (with(PopTextPreference) { PopTextPreference.pref.isPoptextShadowPreviewEnable() }) {
                        (modelItem.shadow?.radius ?: 0)
                    } else 0
            // Measures the raw text, not the emoji-processed or ellipsized string, then adds the
            // stroke allowance and DP_10. Example: stroke 6, text 300 and DP_10 of 30 pixels give
            // 336; with maxWidth 280 the width is capped to 6 + 280 + 30 = 316.
            val stickerWidth = strokeWidth + textPainter.measureText(text) + DP_10

            val checkedStickerWidth = if (stickerWidth > maxWidth.toFloat())
                (strokeWidth + maxWidth + DP_10) else stickerWidth

            //align text vertically
            val bitmap = Bitmap.createBitmap(
                checkedStickerWidth.toInt(),
                maxHeight,
                Bitmap.Config.ARGB_8888
            )

            //Some times returns recycled bitmap
            if (bitmap != null && !bitmap.isRecycled) {
                // Centres one line vertically at (maxHeight minus line height) / 2. The canvas is
                // translated once, so every layer below draws from the same origin.
                val startYPosition =
                    (maxHeight - abs(textPainter.fontMetrics.descent - textPainter.fontMetrics.ascent)) / 2f
                val canvas = Canvas(bitmap)

                canvas.translate(
                    0f,
                    startYPosition
                )
                // The fill layout is built now with textPainter at bestSize, but it is drawn only
                // after the strokes so that it lands on top.
                val textLayout = TextLayout(
                    ellipsizedText,
                    textPainter,
                    checkedStickerWidth.toInt(),
                    maxWidth,
                    truncateAt
                ).createLayout()

                // One paint is reused for all stroke layers. Each layout is drawn right after its
                // paint is configured, because a StaticLayout keeps using the paint it was built
                // with, and drawing it after a later change would pick up the new width and color.
                val originalTextStroke = TextPaint()
                originalTextStroke.textSize = bestSize
                originalTextStroke.isAntiAlias = true
                originalTextStroke.color = modelItem.font?.color?.parseColor(Color.WHITE) ?: Color.WHITE
                originalTextStroke.typeface = mTypeface
                originalTextStroke.style = Paint.Style.FILL_AND_STROKE
                originalTextStroke.strokeJoin = Paint.Join.ROUND


                // Layers are drawn in the order stroke3, stroke2, stroke1, each over the previous,
                // so stroke3 ends up at the bottom. A stroke with no color is skipped, and widths
                // go through pxToDp before use.
                modelItem.stroke3?.let { stroke3 ->
                    stroke3.color?.let {
                        originalTextStroke.strokeWidth = stroke3.width.pxToDp.toFloat()
                        originalTextStroke.color = it.parseColor(Color.WHITE)

                        TextLayout(
                            ellipsizedText,
                            originalTextStroke,
                            checkedStickerWidth.toInt(),
                            maxWidth,
                            truncateAt
                        )
                            .createLayout().draw(canvas)
                    }
                }
                modelItem.stroke2?.let { stroke2 ->
                    stroke2.color?.let {
                        originalTextStroke.strokeWidth = stroke2.width.pxToDp.toFloat()
                        originalTextStroke.color = it.parseColor(Color.WHITE)

                        TextLayout(
                            ellipsizedText,
                            originalTextStroke,
                            checkedStickerWidth.toInt(),
                            maxWidth,
                            truncateAt
                        ).createLayout().draw(canvas)
                    }
                }
                modelItem.stroke1?.let { stroke1 ->
                    stroke1.color?.let {
                        originalTextStroke.strokeWidth = stroke1.width.pxToDp.toFloat()
                        originalTextStroke.color = it.parseColor(Color.WHITE)
                        TextLayout(
                            ellipsizedText,
                            originalTextStroke,
                            checkedStickerWidth.toInt(), maxWidth, truncateAt
                        ).createLayout().draw(canvas)
                    }
                }


                textLayout.draw(canvas)

                // A shadow is added only when the preference enables shadow previews and the style
                // has one, using an OUTER blur. If applyShadow returns a new bitmap, the
                // unshadowed one is recycled; a null result keeps the original.
                val mBitmap = if (with(PopTextPreference) { PopTextPreference.pref.isPoptextShadowPreviewEnable() }
                    && modelItem.shadow != null
                ) {
                    val shadowBitmap = BitmapUtils.applyShadow(
                        bitmap, modelItem.shadow.color,
                        modelItem.shadow.radius.toFloat(),
                        modelItem.shadow.x,
                        modelItem.shadow.y,
                        BlurMaskFilter.Blur.OUTER
                    ) ?: bitmap

                    if (bitmap != shadowBitmap) {
                        bitmap.recycle()
                        shadowBitmap.compressBitmap(50)
                    } else bitmap.compressBitmap(50)
                } else {
                    bitmap.compressBitmap(50)
                }

                return@runCatching mBitmap
            } else {
                throw Exception("NUll or Recycled Bitmap")
            }
        }.toBobbleResult()
    }

    /**
     * Draws one ellipsized line at the fixed cached font size, centred in a bitmap maxHeight tall
     * and only as wide as the text plus the stroke allowance. The typeface is reloaded only when
     * missing or when the style id differs from currentStyleId. Returns null for empty text, no
     * typeface or a failed bitmap. Color.parseColor throws on a bad color string, which leaves the
     * error to the caller's catch.
     */
    suspend fun generatePreviewLegacy(
        otfText: String, context: Context,
        maxWidth: Int,
        maxHeight: Int,
        popTextModel: PopTextModelItem,
        truncateAt: TextUtils.TruncateAt = TextUtils.TruncateAt.END
    ): Bitmap? {
        if (mTypeface == null || currentStyleId != popTextModel.styleId) {
            val fontDownloader = BobbleCoreSDK.fontDownloader
            val fontUrl = popTextModel.font?.url
            // An already downloaded font loads directly with 500 as the second argument. Otherwise
            // the download starts on the application scope and the default typeface is used for
            // this render. With no font URL, the previously cached typeface stays in place.
            fontUrl?.let { fontPath ->
                mTypeface = if (fontDownloader != null && fontDownloader.exists(fontPath)) {
                    fontDownloader.getFontTypeface(fontPath, 500)
                } else {
                    BobbleCoreSDK.applicationScope.launch {
                        fontDownloader?.getFontTypeface(fontPath, -1L)
                    }
                    fontDownloader?.getDefaultTypeface()
                }
            }
        }
        var bitmap: Bitmap? = null
        if (otfText.isNotEmpty() && mTypeface != null) {
            val textPainter = TextPaint()
            textPainter.isAntiAlias = true
            textPainter.color = Color.parseColor(popTextModel.font?.color)
            textPainter.typeface = mTypeface // its typeface
            textPainter.style = Paint.Style.FILL_AND_STROKE
            textPainter.strokeJoin = Paint.Join.ROUND

            // TypedValue.applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the
            // size equals the _6sdp resource in pixels.
            if (this.textSize == 0f)
                this.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._6sdp),
                    context.resources.displayMetrics
                )
            textPainter.textSize = this.textSize
            val textToDraw = TextUtils.ellipsize(
                otfText,
                textPainter, maxWidth.toFloat(), truncateAt
            )


            // This layout is only for measuring: its first line width sets the bitmap width, and
            // it is never drawn.
            val myStaticLayout = StaticLayout(
                textToDraw,
                textPainter,
                maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
            )

            // The allowance is the first set stroke width, from stroke3 down to stroke1, plus the
            // shadow radius when shadow previews are on, converted with ViewUtil.PxToDp.
            var stickerStyleWithMinimumTopAndBottomOffset =
                if (with(PopTextPreference) { PopTextPreference.pref.isPoptextShadowPreviewEnable() }) {
                    (popTextModel.stroke3?.width ?: popTextModel.stroke2?.width
                    ?: popTextModel.stroke1?.width
                    ?: 0) + (popTextModel.shadow?.radius ?: 0)

                } else (popTextModel.stroke3?.width ?: popTextModel.stroke2?.width
                ?: popTextModel.stroke1?.width ?: 0)

            stickerStyleWithMinimumTopAndBottomOffset =
                ViewUtil.PxToDp(stickerStyleWithMinimumTopAndBottomOffset, context).toInt()

            // Example: line width 200, allowance 6 and DP_5 of 15 pixels give 221; if that exceeds
            // a maxWidth of 180, the width becomes 6 + 180 + 15 = 201.
            var staticLayoutWidth =
                myStaticLayout.getLineWidth(0).toInt() + stickerStyleWithMinimumTopAndBottomOffset + DP_5.toInt()

            if (staticLayoutWidth > maxWidth) {
                staticLayoutWidth =
                    stickerStyleWithMinimumTopAndBottomOffset + maxWidth + DP_5.toInt()
            }

            // This is the fill layout that is actually drawn: centred in the bitmap width, one
            // line, ellipsized at maxWidth.
            val staticLayout = StaticLayout.Builder
                .obtain(textToDraw, 0, textToDraw.length, textPainter, staticLayoutWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setMaxLines(1)
                .setEllipsize(truncateAt)
                .setEllipsizedWidth(maxWidth)
                .setLineSpacing(1.0f, 0.0f)
                .setIncludePad(true)
                .build()


            // 1. Crate a bitmap to write text on
            bitmap = Bitmap.createBitmap(
                staticLayoutWidth,
                maxHeight,
                Bitmap.Config.ARGB_8888
            )


            //Some times returns recycled bitmap
            if (bitmap == null || bitmap.isRecycled) {
                return null
            }

            //2. draw text on bitmap
            val canvas = Canvas(bitmap)

            //draw stroke
            var stroked = false
            // The stroke paint uses STROKE style, so only outlines are drawn; the fill comes from
            // staticLayout afterwards.
            val textChatHeadStroke = TextPaint()
            textChatHeadStroke.textSize = this.textSize
            textChatHeadStroke.isAntiAlias = true
            textChatHeadStroke.typeface = mTypeface
            textChatHeadStroke.strokeJoin = Paint.Join.ROUND
            textChatHeadStroke.style = Paint.Style.STROKE

            popTextModel.stroke3?.let { stroke3 ->
                stroke3.color?.let {
                    textChatHeadStroke.strokeWidth = ViewUtil.PxToDp(stroke3.width, context)
                    textChatHeadStroke.color = Color.parseColor(it)

                    val textLayoutStroke3 = StaticLayout.Builder.obtain(
                        textToDraw,
                        0,
                        textToDraw.length,
                        textChatHeadStroke,
                        staticLayoutWidth
                    )
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setMaxLines(1)
                        .setEllipsize(truncateAt)
                        .setEllipsizedWidth(maxWidth)
                        .setLineSpacing(1.0f, 0.0f)
                        .setIncludePad(true)
                        .build()


                    // Vertical placement centres the larger of two heights: the layout height, or
                    // the line height plus the allowance minus this stroke's own width. The
                    // horizontal offset works out to zero, because the layout width equals the
                    // bitmap width.
                    val fontMetrics = textChatHeadStroke.fontMetrics
                    val textHeight = fontMetrics.descent - fontMetrics.ascent +
                            (stickerStyleWithMinimumTopAndBottomOffset - ViewUtil.PxToDp(stroke3.width, context))

                    val stickerHeight =
                        if (textHeight < textLayoutStroke3.height) textLayoutStroke3.height.toFloat()
                        else textHeight

                    canvas.translate(
                        ((canvas.width / 2) - (textLayoutStroke3.width / 2)).toFloat(),
                        (canvas.height / 2) - stickerHeight / 2
                    )
                    // Canvas translations accumulate, so the stroked flag makes sure only the
                    // first drawn layer positions the canvas. Later layers and the fill reuse that
                    // offset.
                    stroked = true
                    textLayoutStroke3.draw(canvas)
                }
            }
            popTextModel.stroke2?.let { stroke2 ->
                stroke2.color?.let {
                    textChatHeadStroke.strokeWidth = ViewUtil.PxToDp(stroke2.width, context)
                    textChatHeadStroke.color = Color.parseColor(it)

                    val textLayoutStroke2 = StaticLayout.Builder.obtain(
                        textToDraw,
                        0,
                        textToDraw.length,
                        textChatHeadStroke,
                        staticLayoutWidth
                    )
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setMaxLines(1)
                        .setEllipsize(truncateAt)
                        .setEllipsizedWidth(maxWidth)
                        .setLineSpacing(1.0f, 0.0f)
                        .setIncludePad(true)
                        .build()

                    if (!stroked) {
                        val fontMetrics = textChatHeadStroke.fontMetrics
                        val textHeight = fontMetrics.descent - fontMetrics.ascent +
                                (stickerStyleWithMinimumTopAndBottomOffset - ViewUtil.PxToDp(stroke2.width, context))
                        val stickerHeight =
                            if (textHeight < textLayoutStroke2.height) textLayoutStroke2.height.toFloat()
                            else textHeight

                        canvas.translate(
                            ((canvas.width / 2) - (textLayoutStroke2.width / 2)).toFloat(),
                            (canvas.height / 2) - stickerHeight / 2
                        )
                        stroked = true
                    }
                    textLayoutStroke2.draw(canvas)
                }
            }
            popTextModel.stroke1?.let { stroke1 ->
                stroke1.color?.let {
                    textChatHeadStroke.strokeWidth = ViewUtil.PxToDp(stroke1.width, context)
                    textChatHeadStroke.color = Color.parseColor(it)
                    val textLayoutStroke1 = StaticLayout.Builder.obtain(
                        textToDraw,
                        0,
                        textToDraw.length,
                        textChatHeadStroke,
                        staticLayoutWidth
                    )
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setEllipsize(truncateAt)
                        .setEllipsizedWidth(maxWidth)
                        .setMaxLines(1)
                        .setLineSpacing(1.0f, 0.0f)
                        .setIncludePad(true)
                        .build()

                    if (!stroked) {
                        val fontMetrics = textChatHeadStroke.fontMetrics
                        // Placement for stroke1 leaves out the allowance term used for stroke3 and
                        // stroke2.
                        val textHeight = fontMetrics.descent - fontMetrics.ascent
                        val stickerHeight =
                            if (textHeight < textLayoutStroke1.height) textLayoutStroke1.height.toFloat()
                            else textHeight

                        canvas.translate(
                            ((canvas.width / 2) - (textLayoutStroke1.width / 2)).toFloat(),
                            (canvas.height / 2) - stickerHeight / 2
                        )
                        stroked = true
                    }
                    textLayoutStroke1.draw(canvas)
                }
            }

            // With no strokes, the fill is centred from the measured line width and allowance. It
            // uses the stroke paint's metrics, which share the size and typeface of the fill
            // paint.
            if (!stroked) {
                val fontMetrics = textChatHeadStroke.fontMetrics
                val textHeight = fontMetrics.descent - fontMetrics.ascent
                canvas.translate(
                    (staticLayoutWidth / 2) - (myStaticLayout.getLineWidth(0) + stickerStyleWithMinimumTopAndBottomOffset) / 2f,
                    (maxHeight / 2) - ((textHeight + stickerStyleWithMinimumTopAndBottomOffset) / 2)
                )
            }
            staticLayout.draw(canvas)

            val shadowModel = popTextModel.shadow
            // Same OUTER-blur shadow step as in the V2 renderer; the pre-shadow bitmap is recycled
            // when a different one comes back.
            if (with(PopTextPreference) { PopTextPreference.pref.isPoptextShadowPreviewEnable() } && shadowModel != null) {
                val renderedBitmap = bitmap
                bitmap = BitmapUtils.applyShadow(
                    bitmap, shadowModel.color,
                    shadowModel.radius.toFloat(),
                    shadowModel.x, shadowModel.y, BlurMaskFilter.Blur.OUTER
                )
                if (renderedBitmap != bitmap) {
                    renderedBitmap.recycle()
                }
            }
        }

        // currentStyleId advances only on success, so after a failed render the next call for the
        // new style reloads the typeface.
        if (bitmap != null) {
            currentStyleId = popTextModel.styleId
        }

        return bitmap
    }

    /**
     * Builds a wrapped, centred sticker, 512 by 512 by default or with the style's custom height,
     * optionally over a downloaded background image. The font starts at DP_100 and shrinks in two
     * passes: first until every space-separated word fits the text width, then until the wrapped
     * layout plus padding fits the height. Any exception, including a missing style at the forced
     * unwrap, yields null.
     */
    suspend fun getMultiLinePopText(
        text: String,
        popTextModelItem: PopTextModelItem? = null,
        maxWidth: Int = 512,
        height: Int = 512
    ): Bitmap? {
        //If OTF contains emojis
        val textForPaint = try {
            EmojiCompat.get().process(text) ?: text
        } catch (e: Exception) {
            e.printStackTrace()
            text
        }

        // Nothing to render with: no base style, not in branding mode, no cached typeface and no
        // explicit style.
        if (mPopTextModelItem == null && !forBrandingOnly && mTypeface == null && popTextModelItem == null) {
            return null
        }

        try {
            //Generate PopText Bitmap
            val isPreviewCall = popTextModelItem != null
            val popTextModelItem = popTextModelItem
                ?: this.mPopTextMappedStyle
                ?: this.mPopTextModelItem!!

            var createdBitmap: Bitmap? = null

            // A custom position on the style overrides the height and supplies x and y offsets and
            // a width. A missing width counts as 0 and is later replaced by the text width.
            val height = popTextModelItem.customTextDetails?.position?.height ?: height

            val offsetW = popTextModelItem.customTextDetails?.position?.x?.toFloat() ?: 0f
            val offsetH = popTextModelItem.customTextDetails?.position?.y?.toFloat() ?: 0f
            var positionWidth = popTextModelItem.customTextDetails?.position?.width ?: 0

            val mTypeface = if (isPreviewCall.not()) {
                this.mTypeface
            } else {
                val fontDownloader = BobbleCoreSDK.fontDownloader
                val fontUrl = popTextModelItem.font?.url
                val typeface = fontUrl?.let { fontPath ->
                    fontDownloader?.getFontTypeface(fontPath, -1L)
                }
                typeface ?: fontDownloader?.getDefaultTypeface()
            }
            if (textForPaint.isEmpty() || mTypeface == null) return null

            val textPainter = TextPaint()
            textPainter.isAntiAlias = true
            textPainter.color = Color.parseColor(popTextModelItem.font?.color)
            textPainter.typeface = mTypeface // its typeface
            textPainter.style = Paint.Style.FILL_AND_STROKE
            textPainter.strokeJoin = Paint.Join.ROUND

            var textSize: Int = DP_100
            textPainter.textSize = textSize.toFloat()

            // Unlike the preview renderers, this takes the widest of the three strokes and then
            // adds the shadow radius.
            val strokeWidth: Int = (popTextModelItem.stroke3?.width?.let {
                it
            } ?: kotlin.run {
                0
            }).coerceAtLeast(popTextModelItem.stroke2?.width ?: 0)
                .coerceAtLeast(popTextModelItem.stroke1?.width ?: 0) +
                    (popTextModelItem.shadow?.radius ?: 0)

            // Padding is strokeWidth percent of the height left after the stroke. Example: height
            // 512 and strokeWidth 10 give 502 × 10 × 0.01 = 50.2, rounded to 50.
            val paddingHeight = ((height - strokeWidth) * strokeWidth * 0.01).roundToInt()

            // The text width is the custom width if given, otherwise maxWidth minus padding.
            // Non-positive values fall back to maxWidth minus padding, and anything above maxWidth
            // is capped. Example: maxWidth 512 and padding 50 give 462.
            var maxTextWidth =
                popTextModelItem.customTextDetails?.position?.width ?: (maxWidth - paddingHeight)

            if (maxTextWidth <= 0) {
                maxTextWidth = maxWidth - paddingHeight
            } else if (maxTextWidth > maxWidth) {
                maxTextWidth = maxWidth
            }

            if (positionWidth == 0) {
                positionWidth = maxTextWidth
            }


            //reduce font size if it exceeds width of the sticker
            var needToMakeLayout = true
            // Shrinks by 5 until no single word is wider than maxTextWidth, so lines break only
            // between words; words come from splitting on single spaces. A size at or below 0 is
            // reported through logException and ends the loop, and the height pass then stops at
            // once.
            do {
                if (textSize <= 0) {
                    BobbleCoreSDK.appController.logException(
                        "poptext",
                        PopTextNegativeFontSizeException("textSize has gone below 0: $textSize, width: $maxTextWidth")
                    )
                    break
                }
                textPainter.textSize = textSize.toFloat()
                val words = textForPaint.split(" ")
                for (word in words) {
                    if (TextUtil.getTextWidth(
                            word,
                            textPainter
                        ) > maxTextWidth
                    ) {
                        textSize = textSize - 5
                        needToMakeLayout = false
                        break
                    } else {
                        needToMakeLayout = true
                    }
                }
            } while (!needToMakeLayout)

            var staticLayout: Layout? = null

            //Reduce Text until it fits in the whole sticker image width and height vertically, but need not be accurate.
            while (true) {
                // Shrinks by 4 until the layout height plus padding fits; with height 512 and
                // padding 50, the layout may be at most 462 tall. If the size reaches 0 or below,
                // staticLayout keeps the last layout built, or stays null so the method returns
                // null at localStaticLayout.
                if (textSize <= 0) {
                    BobbleCoreSDK.appController.logException(
                        "poptext",
                        PopTextNegativeFontSizeException("textSize has gone below 0: $textSize, maxHeight: $height")
                    )
                    break
                }
                textPainter.textSize = textSize.toFloat()

                val builder = StaticLayout.Builder
                    .obtain(textForPaint, 0, textForPaint.length, textPainter, maxTextWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(1.0f, 1.0f)
                    .setIncludePad(true)
                staticLayout = builder.build()

                val heightUsed = staticLayout.height + paddingHeight
                if (heightUsed <= height) {
                    break
                }

                textSize -= 4
            }

            // 1. Crate a bitmap to write text on
            val backgroundUrl = popTextModelItem.backgroundImageURL
            // The background is cached under BackgroundPopText in the SDK root, named from its
            // URL, and downloaded on first use. When present, it is decoded as a mutable bitmap
            // and becomes the canvas, so the canvas size follows the image rather than maxWidth
            // and height.
            if (!backgroundUrl.isNullOrEmpty()) {
                val bgFilename = FileUtil.getFileNameFromUrl(backgroundUrl)
                val rootPath = PopTextSdk.rootDir
                val bgPath = FileUtil.createDirAndGetPath(rootPath, "BackgroundPopText")
                val backgroundImagePath = File(bgPath, bgFilename!!).absolutePath

                val backgroundBitmap: String? =
                    if (FileUtil.exists(backgroundImagePath))
                        backgroundImagePath
                    else {
                        val imagePath = ResourceDownloader.downloadResourcesSuspend(
                            backgroundUrl,
                            backgroundImagePath
                        )
                        imagePath.first
                    }

                if (backgroundBitmap != null && FileUtil.exists(backgroundBitmap)) {
                    option.inMutable = true
                    createdBitmap = BitmapFactory.decodeFile(backgroundImagePath, option)
                }
            }

            // Without a usable background, a blank maxWidth by height bitmap is used.
            if (createdBitmap == null) {
                createdBitmap = Bitmap.createBitmap(
                    maxWidth,
                    height,
                    Bitmap.Config.ARGB_8888
                )
            }

            //Some times returns recycled bitmap
            if (createdBitmap == null || createdBitmap!!.isRecycled) {
                return null
            }

            //2. draw text on createdBitmap
            val canvas = Canvas(createdBitmap!!)
            val localStaticLayout = staticLayout ?: return null

            //draw stroke
            var stroked = false
            val textChatHeadStroke = TextPaint()
            textChatHeadStroke.textSize = textSize.toFloat()
            textChatHeadStroke.isAntiAlias = true
            textChatHeadStroke.typeface = mTypeface
            textChatHeadStroke.strokeJoin = Paint.Join.ROUND
            textChatHeadStroke.style = Paint.Style.STROKE

            popTextModelItem.stroke3?.let { stroke3 ->
                stroke3.color?.let {
                    // Stroke widths here are percentages of the fill layout's height. Example: a
                    // layout height of 300 and a stroke width of 4 give a 12-pixel stroke.
                    textChatHeadStroke.strokeWidth =
                        (localStaticLayout.height * stroke3.width * 0.01).toFloat()
                    textChatHeadStroke.color = Color.parseColor(it)

                    val textLayoutStroke3 = StaticLayout.Builder.obtain(
                        textForPaint, 0, textForPaint.length, textChatHeadStroke, maxTextWidth
                    )
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setLineSpacing(1.0f, 1.0f)
                        .setIncludePad(true)
                        .build()

                    // Custom placement applies only when the height is below 512 and a position is
                    // set. The layer is then centred within positionWidth and height, shifted by
                    // the x and y offsets, and clamped so its right and bottom edges stay inside
                    // the bitmap; otherwise it is centred on the canvas.
                    if (height < 512 && popTextModelItem.customTextDetails?.position != null) {
                        val translateCoordinates = getSafeTranslationCoordinates(
                            createdBitmap?.width ?: return null, createdBitmap?.height ?: return null,
                            textLayoutStroke3.width, textLayoutStroke3.height,
                            ((positionWidth / 2) - textLayoutStroke3.width / 2) + offsetW,
                            ((height / 2) - textLayoutStroke3.height / 2) + offsetH
                        )
                        canvas.translate(
                            translateCoordinates.first,
                            translateCoordinates.second
                        )
                    } else {
                        canvas.translate(
                            ((canvas.width / 2) - (textLayoutStroke3.width / 2)).toFloat(),
                            ((canvas.height / 2) - (textLayoutStroke3.height / 2)).toFloat()
                        )
                    }
                    stroked = true
                    textLayoutStroke3.draw(canvas)
                }
            }
            popTextModelItem.stroke2?.let { stroke2 ->
                stroke2.color?.let {
                    textChatHeadStroke.strokeWidth =
                        (localStaticLayout.height * stroke2.width * 0.01).toFloat()
                    textChatHeadStroke.color = Color.parseColor(it)
                    val textLayoutStroke2 = StaticLayout.Builder.obtain(
                        textForPaint, 0, textForPaint.length, textChatHeadStroke, maxTextWidth
                    )
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setLineSpacing(1.0f, 1.0f)
                        .setIncludePad(true)
                        .build()

                    // As in the legacy renderer, only the first layer drawn moves the canvas;
                    // later layers draw at that same offset.
                    if (!stroked) {
                        if (height < 512 && popTextModelItem.customTextDetails?.position != null) {
                            val translateCoordinates = getSafeTranslationCoordinates(
                                createdBitmap?.width ?: return null, createdBitmap?.height ?: return null,
                                textLayoutStroke2.width, textLayoutStroke2.height,
                                ((positionWidth / 2) - textLayoutStroke2.width / 2) + offsetW,
                                ((height / 2) - textLayoutStroke2.height / 2) + offsetH
                            )
                            canvas.translate(
                                translateCoordinates.first,
                                translateCoordinates.second
                            )
                        } else {
                            canvas.translate(
                                ((canvas.width / 2) - (textLayoutStroke2.width / 2)).toFloat(),
                                ((canvas.height / 2) - (textLayoutStroke2.height / 2)).toFloat()
                            )
                        }
                        stroked = true
                    }
                    textLayoutStroke2.draw(canvas)
                }
            }
            popTextModelItem.stroke1?.let { stroke1 ->
                stroke1.color?.let {
                    textChatHeadStroke.strokeWidth =
                        (localStaticLayout.height * stroke1.width * 0.01).toFloat()
                    textChatHeadStroke.color = Color.parseColor(it)
                    val textLayoutStroke1 = StaticLayout.Builder.obtain(
                        textForPaint, 0, textForPaint.length, textChatHeadStroke, maxTextWidth
                    )
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setLineSpacing(1.0f, 1.0f)
                        .setIncludePad(true)
                        .build()

                    if (!stroked) {
                        if (height < 512 && popTextModelItem.customTextDetails?.position != null) {
                            val translateCoordinates = getSafeTranslationCoordinates(
                                createdBitmap?.width ?: return null, createdBitmap?.height ?: return null,
                                textLayoutStroke1.width, textLayoutStroke1.height,
                                ((positionWidth / 2) - textLayoutStroke1.width / 2) + offsetW,
                                ((height / 2) - textLayoutStroke1.height / 2) + offsetH
                            )
                            canvas.translate(
                                translateCoordinates.first,
                                translateCoordinates.second
                            )
                        } else {
                            canvas.translate(
                                ((canvas.width / 2) - (textLayoutStroke1.width / 2)).toFloat(),
                                ((canvas.height / 2) - (textLayoutStroke1.height / 2)).toFloat()
                            )
                        }
                        stroked = true
                    }
                    textLayoutStroke1.draw(canvas)
                }
            }

            // The fill-only case clamps in both branches, and the centred branch still adds the x
            // and y offsets.
            if (!stroked) {
                val translateCoordinates =
                    if (height < 512 && popTextModelItem.customTextDetails?.position != null) {
                        getSafeTranslationCoordinates(
                            createdBitmap?.width ?: return null, createdBitmap?.height ?: return null,
                            localStaticLayout.width, localStaticLayout.height,
                            ((positionWidth / 2) - localStaticLayout.width / 2) + offsetW,
                            ((height / 2) - localStaticLayout.height / 2) + offsetH
                        )
                    } else {
                        getSafeTranslationCoordinates(
                            createdBitmap?.width ?: return null, createdBitmap?.height ?: return null,
                            localStaticLayout.width, localStaticLayout.height,
                            ((canvas.width / 2) - localStaticLayout.width / 2) + offsetW,
                            ((height / 2) - localStaticLayout.height / 2) + offsetH
                        )
                    }
                canvas.translate(
                    translateCoordinates.first,
                    translateCoordinates.second
                )
            }
            localStaticLayout.draw(canvas)

            // Here the shadow is applied whenever the style has one, without the preference check,
            // using a SOLID blur. The old bitmap is recycled when a new one comes back.
            popTextModelItem.shadow?.let {
                createdBitmap?.apply {
                    val tempBitmap =
                        BitmapUtils.applyShadow(
                            this,
                            it.color,
                            it.radius.toFloat(),
                            it.x,
                            it.y,
                            BlurMaskFilter.Blur.SOLID
                        )
                    if (createdBitmap != tempBitmap) {
                        createdBitmap!!.recycle()
                        createdBitmap = tempBitmap
                    }
                }
            }
            return createdBitmap

        } catch (e: Exception) {
            return null
        }


    }

    /**
     * Returns null when the style has no font or no font URL. A downloaded font loads with 500 as
     * the second argument. Otherwise a background download starts and the default typeface is
     * returned at once, so the real font only appears on a later call.
     */
    suspend fun getTypeFace(popTextModelItem: PopTextModelItem): Typeface? {
        val fontDownloader = BobbleCoreSDK.fontDownloader
        val fontUrl = popTextModelItem.font?.url
        return popTextModelItem.font?.let { font ->
            fontUrl?.let { fontPath ->
                if (fontDownloader != null && fontDownloader.exists(fontPath)) {
                    fontDownloader.getFontTypeface(fontPath, 500)
                } else {
                    BobbleCoreSDK.applicationScope.launch {
                        fontDownloader?.getFontTypeface(fontPath, -1L)
                    }
                    fontDownloader?.getDefaultTypeface()
                }
            }
        }
    }


    /**
     * Decides which style the next render uses and returns whether rendering should go ahead.
     * Keyword styles come first, then a still-present previous keyword, then the whitelist in
     * branding mode, and otherwise the base style. Throwables are printed and give false.
     */
    fun preparePopTextStyle(otfText: String): Boolean {
        try {
            //Check for Available Styles
            var popTextStyle: PopTextModelItem? = null

            // Styles are shuffled, so a keyword shared by several styles picks one at random.
            // Matching is whole word, using \b boundaries, on lowercased text.
            PopTextData.getPopTextStyleWithMapping().orEmpty().shuffled().forEachIndexed { _, style ->
                style.keywords.forEachIndexed { _, keyword ->
                    if (TextUtil.toSafeRegex("\\b${keyword.lowercase()}\\b")
                            .containsMatchIn(otfText.lowercase())
                    ) {

                        // When the whole text is exactly the last keyword, the keyword is
                        // forgotten so it can select again. Example: with last keyword "hello" and
                        // text "Hello", the lowercased strings are equal, so a style is picked
                        // anew.
                        if (otfText.lowercase() == lastMatchedString) {
                            lastMatchedString = null
                        }

                        // A keyword equal to lastMatchedString is skipped; any other match takes
                        // over. The last switching match in shuffled order therefore decides the
                        // style.
                        if (lastMatchedString == null || lastMatchedString != keyword.lowercase()) {
                            lastMatchedString = keyword.lowercase()
                            popTextStyle = style
                            mPopTextMappedStyle = null
                        }
                    }
                }
            }

            // True when no keyword is remembered.
            val isLastMatchStillPresent = lastMatchedString?.let {
                TextUtil.toSafeRegex("\\b${it.lowercase()}\\b")
                    .containsMatchIn(otfText.lowercase())
            } ?: true

            when {
                //Change pop text style as per requested otf
                popTextStyle != null -> {
                    // A new style is only found together with the loop clearing
                    // mPopTextMappedStyle, so this branch sets the style, clears the typeface for
                    // reloading, drops the whitelist flag and returns true.
                    if (mPopTextMappedStyle == null || //If mapped style changed
                        isStyleSetFromWhiteList
                    ) {
                        mPopTextMappedStyle = popTextStyle
                        mTypeface = null
                        isStyleSetFromWhiteList = false
                        return true
                    }
                }
                // No new switch, but the remembered keyword is still in the text and a style is
                // set, so that style is kept.
                lastMatchedString != null && mPopTextMappedStyle != null && isLastMatchStillPresent -> {
                    return true
                }
            }

            //Use general pop text Style
            if (forBrandingOnly) {
                var disableSticker = false
                // A null whitelist skips this block and returns true, leaving the mapped style as
                // it is.
                PopTextData.getPopTextWhiteListedWord()?.let { words ->
                    words.forEachIndexed { index, keyword ->
                        if (TextUtil.toSafeRegex("\\b${keyword.lowercase(Locale.getDefault())}\\b")
                                .containsMatchIn(otfText.lowercase(Locale.getDefault()))
                        ) {
                            //Require to use WhiteListed Pop Text Style
                            if (!(mPopTextMappedStyle != null && isStyleSetFromWhiteList)) {
                                // A style already chosen from the whitelist is kept; otherwise a
                                // random style for languageCode is taken and the typeface is
                                // cleared.
                                mPopTextMappedStyle =
                                    languageCode?.let { PopTextData.getPopTextStyle(it) }
                                        ?.random()
                                mTypeface = null
                                isStyleSetFromWhiteList = true
                            }

                            return true
                        } else {
                            // Only after the last word fails to match are the style and typeface
                            // cleared. Because forBrandingOnly is true on this path,
                            // disableSticker is set and the method returns false.
                            if (PopTextData.getPopTextWhiteListedWord()?.lastIndex == index) {
                                mTypeface = null
                                mPopTextMappedStyle = null
                                if (mPopTextModelItem == null || forBrandingOnly) {
                                    disableSticker = true
                                    return@let
                                } else {
                                    return true
                                }
                            }
                        }
                    }
                }
                return !disableSticker
            } else {
                // Outside branding mode with no keyword match, all selection state is cleared, and
                // the result depends only on whether a base style exists.
                mTypeface = null
                mPopTextMappedStyle = null
                lastMatchedString = null
            }
            return mPopTextModelItem != null && !forBrandingOnly
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns the same bitmap without re-encoding it. Its only effect is marking
     * PopTextData.isPopTextVisibleInCurrentSession outside branding mode.
     */
    private fun Bitmap.compressBitmap(quality: Int): Bitmap {
        if (!forBrandingOnly) {
            PopTextData.isPopTextVisibleInCurrentSession = true
        }
        return this
    }

    /**
     * Returns null for a recycled input. Returns the input itself when the watermark feature is
     * off or no watermark source exists. The source is the explicit style's watermark URL, else
     * PopTextData.watermarkDetails, else popTextWatermarkUrl when non-empty, with fixed numeric
     * parameters in the static cases. After the injector call, the same bitmap instance is
     * returned.
     */
    private suspend fun createStickerWithWaterMark(
        stickerBitmap: Bitmap,
        popTextModelItem: PopTextModelItem? = null
    ): Bitmap? {

        if (!stickerBitmap.isRecycled) {

            //Check if watermark feature is enable
            if (!PopTextData.isPopWatermarkEnable) {
                return stickerBitmap
            }

            val watermarkUrl = popTextModelItem?.watermarkDetails?.url
            var watermarkDetail =
                if (popTextModelItem != null && watermarkUrl != null) {
                    WatermarkDetails.StaticWaterMarkDetails(
                        watermarkUrl,
                        0.0195f,
                        0.85f,
                        0.25f
                    )
                } else PopTextData.watermarkDetails
                    ?: PopTextData.popTextWatermarkUrl.takeIf { it.isNullOrEmpty().not() }
                        ?.let { url ->
                            WatermarkDetails.StaticWaterMarkDetails(
                                url,
                                0.0195f,
                                0.85f,
                                0.21f
                            )
                        }

            watermarkDetail ?: return stickerBitmap
            ContentCoreSDK.watermarkInjectorModule.applyWatermarkToStaticContent(
                watermarkDetail,
                stickerBitmap
            )
            return stickerBitmap
        }
        return null
    }

    /**
     * Builds a single-line, centred layout ellipsized at maxWidth inside textWidth, without font
     * padding. The V2 renderer builds one per layer, so all layers share the same geometry.
     */
    data class TextLayout(
        val textToDraw: CharSequence,
        val textPaint: TextPaint, val textWidth: Int, val maxWidth: Int,
        var truncateAt: TextUtils.TruncateAt
    ) {
        fun createLayout(): StaticLayout {
            return StaticLayout.Builder
                .obtain(textToDraw, 0, textToDraw.length, textPaint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setMaxLines(1)
                .setEllipsize(truncateAt)
                .setEllipsizedWidth(maxWidth)
                .setLineSpacing(1.0f, 0.0f)
                .setIncludePad(false)
                .build()
        }
    }

    /**
     * Width of an ellipsis plus the first word cluster, or of the first character when TextUtil
     * finds none; empty text gives just the ellipsis. The V2 size search uses it as the narrowest
     * form the ellipsized line can take.
     */
    private fun getEllipsisWidth(paint: TextPaint, ellipsizedText: CharSequence): Float {
        return paint.measureText("…") + if (ellipsizedText.isNotEmpty()) {
            paint.measureText(TextUtil.getFirstWordCluster(ellipsizedText.toString()) ?: ellipsizedText[0].toString())
        } else {
            0f
        }
    }

    /**
     * Scales uniformly by the smaller of the two ratios so the whole image fits, then centres it
     * on a transparent newWidth by newHeight bitmap. Example: a 1024 by 512 image scales by 0.5 to
     * 512 by 256 and is drawn 128 pixels down. Smaller images are scaled up the same way.
     */
    private fun Bitmap.getResizedBitmap(newWidth: Int = 512, newHeight: Int = 512): Bitmap? {
        var bm = this
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(
            min(scaleWidth, scaleHeight),
            min(scaleWidth, scaleHeight)
        )

        // "RECREATE" THE NEW BITMAP
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
        val resizedBitmap =
            Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
        if (resizedBitmap.isRecycled) {
            return null
        }
        val canvas = Canvas(resizedBitmap)
        canvas.drawBitmap(
            bm, ((newWidth - bm.width) / 2).toFloat(),
            ((newHeight - bm.height) / 2).toFloat(), Paint()
        )
        return resizedBitmap
    }

    /**
     * Below Function used to set the start position
     * */
    private fun getSafeTranslationCoordinates(
        width: Int, height: Int,
        textWidth: Int, textHeight: Int,
        expectedTranslationX: Float,
        expectedTranslationY: Float
    ): Pair<Float, Float> {
        // Clamps only the far edges: overflowing text is pulled back so its right or bottom edge
        // meets the bitmap edge, and negative values pass through unchanged. Example: width 512,
        // text width 300 and x 250 give 212.
        var safeTranslationX = expectedTranslationX
        if (textWidth + expectedTranslationX > width) {
            safeTranslationX = (width - textWidth).toFloat()
        }
        var safeTranslationY = expectedTranslationY
        if (textHeight + expectedTranslationY > height) {
            safeTranslationY = (height - textHeight).toFloat()
        }
        return Pair(safeTranslationX, safeTranslationY)
    }
}
