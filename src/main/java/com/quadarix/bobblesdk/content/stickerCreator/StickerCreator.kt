/*
 * Builds one sticker bitmap by walking the sticker's ordered layer names and drawing each layer
 * onto a single ARGB canvas. The canvas size comes from the decoded background image, or 600x600
 * when none decodes. Layer images are found by file name under a resource directory, and later
 * layers paint over earlier ones. The face and character layers may be drawn by HeadLayer instead,
 * and the character layer may be recoloured through MaskImageProcessor. The text layer may be
 * rendered at run time from custom text, shrinking the font to fit and adding up to three strokes
 * and a shadow. Every layer passes through the shared layerBitmap field, which replaceLayerBitmap
 * recycles on each change, so a layer bitmap stays valid only until the next layer loads.
 */
package com.quadarix.bobblesdk.content.stickerCreator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.emoji.text.EmojiCompat

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.stickerCreator.dynamic.MaskImageProcessor
import com.quadarix.bobblesdk.content.stickerCreator.head_layer.HeadLayer
import com.quadarix.bobblesdk.content.preferences.ContentPreferences
import com.quadarix.bobblesdk.content_core.head.HeadAddOnProcessor
import com.quadarix.bobblesdk.content_core.util.ContentFontManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils

import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Renders the layers of one BobbleSticker; the layerBitmap field is instance state carried between
 * the methods below, so each call leaves its result there for the caller to draw.
 */
class StickerCreator(private val sticker: BobbleSticker) {

    /**
     * Set just before createStickerWith throws because the sticker has no layers.
     */
    private var errorMessage = ""
    /**
     * Most recently decoded or rendered layer. Drawing it on a Canvas copies its pixels, so
     * recycling it afterwards leaves the finished sticker intact.
     */
    private var layerBitmap: Bitmap? = null

    /**
     * Renders otfText into a transparent bitmap of the given sticker size and reports the result
     * only through layerBitmap. When the position or originalHeight is missing, layerBitmap is set
     * to null and nothing is drawn.
     */
    suspend fun getOTFImage(otfText: String?, stickerHeight: Int, stickerWidth: Int, context: Context) {
        val customText = sticker.customTextDetails?.position ?: run {
            layerBitmap = null
            return
        }
        var x = customText.x ?: 0 // absolute x
        var y = customText.y ?: 0 // absolute y
        // A null text becomes an empty string, so the rendering below always gets a non-null
        // value.
        val text = otfText ?: ""
        val originalHeight = sticker.customTextDetails.originalHeight ?: run {
            layerBitmap = null
            return
        }
        // Factors map template coordinates to output pixels; both divide by originalHeight, so a
        // 512 template on a 600x600 sticker gives 600/512 ≈ 1.17 on each axis.
        val xScalingFactor = stickerWidth.toFloat() / originalHeight
        val yScalingFactor = stickerHeight.toFloat() / originalHeight

        // A fresh ARGB_8888 bitmap starts fully transparent, so only painted text pixels show when
        // this layer is drawn over earlier ones.
        var overlay: Bitmap =
            Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888)
        overlay = Bitmap.createScaledBitmap(overlay, stickerWidth, stickerHeight, false)

        // Null here means no font size fitted, and createStickerWith then skips drawing the text
        // layer.
        layerBitmap = paintTextBitmap(xScalingFactor, text, overlay, yScalingFactor, context)
    }


    /**
     * Searches for the largest usable text size, then draws the outer strokes, the fill and an
     * optional shadow into overlay. Returns the overlay or a shadowed copy, or null when no size
     * down to the smallest step fits. On any other exception it returns overlay with whatever was
     * already drawn.
     */
    private suspend fun paintTextBitmap(
        xScalingFactor: Float,
        text: String,
        overlay: Bitmap,
        yScalingFactor: Float,
        context: Context
    ): Bitmap? {
        try {
            // If EmojiCompat is not initialised or cannot process the text, the call throws and
            // the raw text is used unchanged.
            val processedText: CharSequence = try {
                EmojiCompat.get().process(text)
            } catch (e: Exception) {
                text
            }

            // This string is used only for the per-word width check below; the layout itself wraps
            // processedText.
            var basicFontName: String = BobbleCoreSDK.appController.getBasicFont(text)
            // truncate the basic font text to at most 49 characters
            if (basicFontName.length > 49) basicFontName = basicFontName.substring(0, 49)

            // Starting size in pixels, 350 when the template gives none; the loop below only
            // lowers it.
            var textSize: Int = sticker.customTextDetails?.font?.size ?: 350
            // Both box dimensions are scaled by the same factor as the x coordinate; a missing
            // dimension counts as 0.
            val scaledRectHeight =
                ((sticker.customTextDetails?.position?.height ?: 0) * xScalingFactor).toInt()
            val scaledRectWidth =
                ((sticker.customTextDetails?.position?.width ?: 0) * xScalingFactor).toInt()
            // space reserved for the outermost stroke and the shadow
            var strokeWidth = 0
            try {
                // Space kept free around the text, from the first stroke width found (stroke3,
                // then stroke2, then stroke1) plus the shadow radius, unscaled. For example, a
                // stroke3 width of 8 and a radius of 4 reserve 12, so a 400x200 box leaves
                // 388x188.
                strokeWidth = if (sticker.customTextDetails?.stroke3?.width != null)
                    sticker.customTextDetails.stroke3?.width ?: 0
                else if (sticker.customTextDetails?.stroke2?.width != null)
                    sticker.customTextDetails.stroke2?.width ?: 0
                else sticker.customTextDetails?.stroke1?.width ?: 0
                if (sticker.customTextDetails?.shadow?.radius != null) {
                    strokeWidth += sticker.customTextDetails.shadow?.radius ?: 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val availableWidth = scaledRectWidth - strokeWidth
            val availableHeight = scaledRectHeight - strokeWidth
            // Unscaled template coordinates; they are scaled when the canvas is translated.
            val start_x = sticker.customTextDetails?.position?.x ?: 0
            val start_y = sticker.customTextDetails?.position?.y ?: 0


            var canvas: Canvas? = null


            var textPaint: TextPaint
            val textPaint2 = TextPaint()


            val width = availableWidth
            var textFont: Typeface? = null
            var staticLayout: StaticLayout? = null
            // The canvas writes straight into overlay, so everything drawn below ends up in the
            // returned bitmap.
            canvas = Canvas(overlay)
            textPaint =
                TextPaint()

            // The fill paint gets a typeface, size and colour only when a font URL exists;
            // otherwise it keeps default Paint settings.
            if (sticker.customTextDetails?.font?.url != null) {
                textPaint.setAntiAlias(true)
                textPaint.setTextSize(textSize.toFloat())
                textPaint.setStrokeJoin(Paint.Join.ROUND)
                textPaint.setStyle(Paint.Style.FILL)

                // Uses the SDK's font downloader when set, else a new ContentFontManager, and
                // falls back to the default typeface when none loads.
                val fontManager = BobbleCoreSDK.fontDownloader ?: ContentFontManager()
                val fontUrl = sticker.customTextDetails.font?.url
                if (fontUrl != null) {
                    textFont = fontManager.getFontTypeface(
                        fontUrl,
                        500L,
                        false,
                        0
                    )
                    if (textFont == null) {
                        textFont = fontManager.getDefaultTypeface() // default basic font
                    }
                    textPaint.setTypeface(textFont)
                }

                //Set font color
                try {
                    // An unparsable colour is logged and the paint keeps its previous colour.
                    sticker.customTextDetails.font.color?.let {
                        textPaint.color = Color.parseColor(it)
                    }
                } catch (e: Exception) {
                    BLog.e(
                        "head_sticker",
                        "Color parse exception occurred. color string is " + sticker.customTextDetails.font.color
                    )
                }
            }


            // Tries sizes from the start value down in steps of 5 until both the width and height
            // checks pass. Starting at 350, a word measuring 420 px against a 388 px line drops
            // the size to 345, then 340, and so on. The loop returns from inside on the first size
            // that fits.
            while (textSize > 0) {
                var textOverFlow = false

                ///To check whether the text width is exceeding available width, for text in each line
                textPaint.setTextSize(textSize.toFloat())
                // Each space-separated word is measured on its own, so no single word is wider
                // than a line and StaticLayout never has to split a word in the middle.
                for (para in basicFontName.split(" ").toTypedArray()) {
                    val needWidth = textPaint.measureText(para)
                    if (needWidth > width) {
                        textOverFlow = true
                        break
                    }
                }

                ///if text width is exceeding, reduce the font
                if (textOverFlow) {
                    textSize -= 5
                } else {
                    textPaint.setTextSize(textSize.toFloat())
                    // Wraps the text at availableWidth, centred, with no extra line spacing; its
                    // total height decides whether this size fits vertically.
                    staticLayout = StaticLayout(
                        processedText,
                        textPaint,
                        availableWidth,
                        Layout.Alignment.ALIGN_CENTER,
                        1.0f,
                        0f,
                        true
                    )
                    val targetRectHeight = staticLayout.height


                    //To check whether the text height is fitting in the available size
                    if (targetRectHeight > availableHeight) {
                        textSize -= 5
                    } else {
                        //After calculating the text size we need to reset text paint to draw on the canvas
                        textPaint2.setTextSize(textSize.toFloat())



                        // Moves the origin to the scaled top-left of the text box and centres the
                        // block vertically with integer division. A 188 px box holding a 120 px
                        // layout shifts it down (188-120)/2 = 34 px.
                        canvas.translate(
                            start_x * xScalingFactor,
                            start_y * xScalingFactor + (availableHeight - staticLayout.height) / 2
                        )


                        //if font url is not null set the textFont to textPaint
                        if (textFont != null) {
                            textPaint2.setTypeface(textFont)
                        }


                        //Draw Text
                        textPaint2.setStrokeJoin(Paint.Join.ROUND)
                        // STROKE style paints only glyph outlines, so each pass adds an outline
                        // band around the letters.
                        textPaint2.setStyle(Paint.Style.STROKE)
                        textPaint2.setAntiAlias(true)
                        textPaint2.setTypeface(textFont)




                        // Strokes are drawn outermost first (stroke3, stroke2, stroke1), each with
                        // a new layout on the shared stroke paint, so thinner inner strokes land
                        // on top of wider ones. A stroke with no colour of its own reuses the
                        // previous stroke's colour.
                        if (sticker.customTextDetails?.stroke3 != null) {
                            if (sticker.customTextDetails.stroke3.color != null) {
                                try {
                                    textPaint2.color =
                                        Color.parseColor(sticker.customTextDetails.stroke3.color)
                                    textPaint2.setAntiAlias(true)
                                } catch (e: NumberFormatException) {
                                    // an unparsable stroke color keeps the previous paint color
                                }
                            }
                            if (sticker.customTextDetails.stroke3.width != null) {
                                var widthFactor = 20
                                val strokeWidth2 = sticker.customTextDetails.stroke3.width
                                if (strokeWidth2 != null) {
                                    widthFactor = Math.min(widthFactor, strokeWidth2)
                                }
                                // Stroke width is a percentage of the layout height capped at 20:
                                // a width of 30 on a 120 px layout gives min(20, 30) = 20, so 120
                                // × 20 × 0.01 = 24 px.
                                textPaint2.strokeWidth = (staticLayout.height * widthFactor * 0.01).toFloat()
                            }
                            StaticLayout(
                                processedText,
                                textPaint2,
                                availableWidth,
                                Layout.Alignment.ALIGN_CENTER,
                                1.0f,
                                0f,
                                true
                            ).draw(canvas)
                        }

                        // Middle stroke, drawn over stroke3 with the same 20 percent cap.
                        if (sticker.customTextDetails?.stroke2 != null) {
                            if (sticker.customTextDetails.stroke2.color != null) {
                                try {
                                    textPaint2.color =
                                        Color.parseColor(sticker.customTextDetails.stroke2.color)
                                } catch (e: NumberFormatException) {
                                    // an unparsable stroke color keeps the previous paint color
                                }
                            }
                            if (sticker.customTextDetails.stroke2.width != null) {
                                var widthFactor = 20
                                val strokeWidth1 = sticker.customTextDetails.stroke2.width
                                if (strokeWidth1 != null) {
                                    widthFactor = Math.min(widthFactor, strokeWidth1)
                                }
                                textPaint2.strokeWidth = (staticLayout.height * widthFactor * 0.01).toFloat()
                            }
                            StaticLayout(
                                processedText,
                                textPaint2,
                                availableWidth,
                                Layout.Alignment.ALIGN_CENTER,
                                1.0f,
                                0f,
                                true
                            ).draw(canvas)
                        }


                        // Innermost stroke, capped at 10 percent: a width of 6 on a 120 px layout
                        // gives 7.2 px.
                        if (sticker.customTextDetails?.stroke1 != null) {
                            if (sticker.customTextDetails.stroke1.color != null) {
                                try {
                                    textPaint2.color =
                                        Color.parseColor(sticker.customTextDetails.stroke1.color)
                                } catch (e: NumberFormatException) {
                                    // an unparsable stroke color keeps the previous paint color
                                }
                            }
                            if (sticker.customTextDetails.stroke1.width != null) {
                                var widthFactor = 10
                                val strokeWidth1 = sticker.customTextDetails.stroke1.width
                                if (strokeWidth1 != null) {
                                    widthFactor = Math.min(widthFactor, strokeWidth1)
                                }
                                textPaint2.strokeWidth = (staticLayout.height * widthFactor * 0.01).toFloat()
                            }
                            StaticLayout(processedText, textPaint2, availableWidth,
                                Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true).draw(canvas)
                        }



                        // The fill pass uses the fill paint and comes last, so the text body
                        // covers the inner half of every stroke.
                        staticLayout.draw(canvas)

                        // Undoes the earlier translation with the exact negated offsets, which
                        // returns the canvas to its original origin.
                        canvas.translate(
                            -start_x * xScalingFactor,
                            -(start_y * xScalingFactor + (availableHeight - staticLayout.height) / 2)
                        )





                        // Shadow radius and offsets are scaled by the x factor. The type is
                        // upper-cased and looked up by name in BlurMaskFilter.Blur, so a missing
                        // or unknown type throws, and the outer catch then returns overlay without
                        // a shadow.
                        if (sticker.customTextDetails?.shadow != null) {
                            return BitmapUtils.applyShadow(
                                overlay,
                                sticker.customTextDetails.shadow.color,
                                (sticker.customTextDetails.shadow.radius ?: 0) * xScalingFactor,
                                (sticker.customTextDetails.shadow.x?.times(xScalingFactor))?.toInt() ?: 0,
                                (sticker.customTextDetails.shadow.y?.times(xScalingFactor))?.toInt() ?: 0,
                                BlurMaskFilter.Blur.valueOf(
                                    (sticker.customTextDetails.shadow.type ?: "").uppercase(Locale.getDefault())
                                )
                            ).also {
                                // applyShadow may return a different bitmap; only then is the
                                // unshadowed overlay recycled, so the returned bitmap is never a
                                // recycled one.
                                if (it != overlay) {
                                    overlay.recycle()
                                }
                            }
                        }
                        return overlay
                    }
                }
            }
            // no text size fits into the available area
            return null

        }catch (e: Exception){
            // Rethrowing keeps coroutine cancellation from being swallowed by this catch.
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
        return overlay
    }

    /**
     * Walks path recursively and returns the absolute path of the first file named layerType, a
     * dot and any extension. With layerType "character", "character.png" matches but
     * "character_mask.png" does not. Returns null when nothing matches.
     */
    private fun findLayerFile(path: String, layerType: String): String? {
        val directory = File(path)
        val fileNameRegex = Regex("$layerType\\..+")
        val files = directory.walk()
            .filter { fileNameRegex.matches(it.name) }
        return if (files.toList().isEmpty()) {
            null
        } else {
            files.toList().first().absolutePath
        }
    }

    /**
     * Returns null for a null path, a missing file, or a file BitmapFactory cannot decode; a
     * mutable bitmap is requested only when shouldBeMutable is true.
     */
    private fun decodeBitmap(filePath: String?,shouldBeMutable:Boolean): Bitmap? {
        if (filePath == null) return null
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inMutable = shouldBeMutable
        val file = File(filePath)
        if (!file.exists()) return null
        return if (shouldBeMutable) BitmapFactory.decodeFile(filePath, bitmapOptions) else BitmapFactory.decodeFile(
            filePath
        )
    }

    /**
     * Decodes the background first only to size the output, then draws each named layer in list
     * order onto one canvas. Throws when the layer list is null or empty. Each drawn layer passes
     * through layerBitmap, so nothing decoded here outlives the next layer.
     */
    suspend fun createStickerWith(
        rawResourcesPath: String,
        contentCreationMetaData: ContentCreationMetaData,
        headAddOnProcessor: HeadAddOnProcessor?
    ): Bitmap {
        val customHead = contentCreationMetaData.head
        val context = BobbleStaticContentSDK.applicationContext
        // Initialize the background bitmap
        replaceLayerBitmap(decodeBitmap(findLayerFile(rawResourcesPath, "background"),false))
        //Predefined sticker height
        val fallbackHeight = 600
        // A sticker whose background is 512x512 renders at 512x512; with no decodable background
        // both sides default to 600.
        val height = layerBitmap?.height ?: fallbackHeight

        //Predefined sticker width
        val fallbackWidth = 600
        val width = layerBitmap?.width ?: fallbackWidth

        val finalSticker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalSticker)
        val paint = Paint()

        // Sticker layer directions
        val layers = sticker.layers
        if (layers.isNullOrEmpty()) {
            errorMessage = "Sticker Layers Empty or null"
            throw Exception("Sticker layers null/empty")
        }

        // Loop over all the layers and create the final image accordingly
        for (layer in layers) {
            // Known names get special handling; any other name is loaded from the file with that
            // name and drawn at the origin.
            when (layer) {
                "background" -> {
                    // directly set the background image
                    replaceLayerBitmap(decodeBitmap(findLayerFile(rawResourcesPath, "background"), false))
                    // The background is decoded again here because the size probe's bitmap may
                    // have been replaced before this layer is reached.
                    if (layerBitmap != null) {
                        canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                    }
                }


                "face" -> {
                    // Face/ Head layer
                    var drawn = false
                    //draw head if it's supported and head is not null
                    if (sticker.isHeadSupported && customHead != null) {
                        // The head's details are copied into the metadata before drawing, and draw
                        // reports whether anything was painted; a false result falls back to the
                        // face image file.
                        val headLayer =
                            HeadLayer(contentCreationMetaData, sticker, headAddOnProcessor)
                        headLayer.isFemaleHeadEnabled =
                            isFemaleHeadEnabled(
                                customHead
                            )
                        contentCreationMetaData.headDetails = headLayer.headDetails
                        drawn = headLayer.draw(canvas)
                    }
                    //if head doesn't supported/ drawn on the canvas
                    if (!drawn) {
                        replaceLayerBitmap(
                            decodeBitmap(
                                findLayerFile(
                                    rawResourcesPath,
                                    layer
                                ), false
                            )
                        )
                        if (layerBitmap != null) {
                            canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                        }
                    }
                }

                "text" -> {
                    // check if there is text or not
                    if (contentCreationMetaData.otfText.isNullOrEmpty()) {
                        //if no custom text then the text layer from the download will be used
                        replaceLayerBitmap(
                            decodeBitmap(
                                findLayerFile(
                                    rawResourcesPath,
                                    "text"
                                ), false
                            )
                        )
                        if (layerBitmap != null) {
                            canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                        }
                        continue
                    }

                    // otherwise check if there's otf transparent overlay image
                    val otfText = contentCreationMetaData.otfText
                    // Whitespace-only text draws neither the downloaded text image nor any
                    // rendered text.
                    if (otfText.isNullOrBlank()) {
                        continue
                    }

                    // Arguments follow the callee's height-then-width order; the rendered text
                    // arrives through layerBitmap, which stays null when no size fits.
                    getOTFImage(contentCreationMetaData.otfText,height,width,context)
                    if (layerBitmap != null) {
                        canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                    }


                }

                "character" -> {
                    // draw overlay head if the sticker supports it
                    // and the user has enabled it in preferences
                    if (sticker.isHeadSupported && customHead != null && isFemaleHeadEnabled(customHead)) {
                        HeadLayer(
                            contentCreationMetaData, sticker, headAddOnProcessor
                        )
                            .draw(canvas)
                    }
                    // The recoloured mask result is preferred; a null from applyCharacterMask
                    // falls back to the plain character file.
                    replaceLayerBitmap(
                        // apply the template colors to the character mask if possible,
                        // else use the plain character layer
                        applyCharacterMask(rawResourcesPath, customHead)
                            ?: decodeBitmap(
                                findLayerFile(
                                    rawResourcesPath,
                                    "character"
                                ), false
                            )
                    )
                    if (layerBitmap != null) {
                        canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                    }

                }

                else -> {
                    //Fallback sticker scenario
                    replaceLayerBitmap(decodeBitmap(findLayerFile(rawResourcesPath, layer),false))
                    if (layerBitmap != null) {
                        canvas.drawBitmap(layerBitmap!!, 0f, 0f, paint)
                    }
                }
            }
        }

        // return the final bitmap
        return finalSticker
    }

    /**
     * True only for a gender of exactly "female", compared case-sensitively, and when the user
     * preference is on.
     */
    private fun isFemaleHeadEnabled(customHead: BobbleHead): Boolean =
            // check if the current user has enabled the feature
            customHead.gender == "female"  && ContentPreferences.getInstance().isFemaleHeadEnabled()


    /**
     * Recycles the held bitmap unless it is already recycled, then stores the new one, so callers
     * must not use an earlier layer bitmap after this call.
     */
    private fun replaceLayerBitmap(bitmap: Bitmap?) {
        if (layerBitmap != null && layerBitmap?.isRecycled != true) {
            layerBitmap?.recycle()
            layerBitmap = null
        }
        layerBitmap = bitmap
    }


    /**
     * Returns null as soon as any input is missing: template colours, replacement colours, the
     * character_mask file, the mask decode, the colour replacement or the character_alpha image.
     * The caller then falls back to the plain character layer.
     */
    private fun applyCharacterMask(
        rawResourcesPath: String,
        customHead: BobbleHead?
    ): Bitmap? {
        // custom head details (or template details) are null => unsupported sticker
        val templateColorReplacements = sticker.customHeadDetails?.maskImageTemplateColors ?: return null
        val faceColorReplacements = sticker.customHeadDetails.maskImageReplacementColors ?: return null
        // check if the character_mask bitmap exists
        val maskFile =
            findLayerFile(
                rawResourcesPath,
                "character_mask"
            ) ?: return null
        val maskBitmap = decodeBitmap(maskFile,true) ?: return null
        // ensure threshold limit is in range [0, 100]
        val templateReplacementThreshold = sticker.customHeadDetails.maskImageTemplateColorReplacementThresholdPercentage
        // The threshold percentage is clamped, so 120 becomes 100 and -5 becomes 0.
        val thresholdPercentage = templateReplacementThreshold.coerceIn(0, 100)
        // get new bitmap (of same size and dimensions with replacement done)
        val replacedColorsBitmap =
            MaskImageProcessor.replaceColors(
                /* applicationContext = */ BobbleStaticContentSDK.applicationContext,
                /* sourceBitmap = */
                maskBitmap,
                /* templateColors = */
                templateColorReplacements,
                /* replacementColors = */
                faceColorReplacements,
                /* faceToneId = */ customHead?.faceTone,
                /* minimumSimilarityRequired = */
                thresholdPercentage
            ) ?: return null

        // bitmap processed. set the relevant layers
        return MaskImageProcessor.applyAlpha(
            /* input alpha bitmap */
            findLayerFile(
                rawResourcesPath,
                "character_alpha"
            ).let { decodeBitmap(it, true) } ?: return null
            ,
            /* color replaced image */
            replacedColorsBitmap
        )
    }

    companion object

}
