/*
 * Builds one story image by downloading the story's static resources, decoding the background from
 * them as a mutable bitmap, and drawing heads and then text bubbles directly onto that bitmap.
 * When exporting, the result also goes to the watermark injector. resolveHeads fills each head
 * slot with either the current user's head or a mascot from the story. drawHeads prepares every
 * head concurrently and only then draws them one by one. Head and bubble positions in the story
 * data are given against an original size and are scaled to the real canvas size before drawing.
 */
package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import androidx.core.graphics.withSave
import androidx.core.graphics.withTranslation

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.HeadAddOns
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.ContentResourceDownloader
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.core.utils.newStaticLayout
import com.quadarix.bobblesdk.stories.data.model.api.ApiHeadDetails
import com.quadarix.bobblesdk.stories.data.model.api.ApiTextBubble
import com.quadarix.bobblesdk.stories.data.model.api.CustomHeadPosition
import com.quadarix.bobblesdk.stories.data.pojo.BaseBobbleAdStory
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

import java.io.File

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

open class ImageStoryEngine(private val imageStory: BaseBobbleAdStory) {

    /**
     * Heads are resolved before the background is decoded, and text bubbles are drawn after the
     * heads so they sit on top of them. The returned bitmap is the background itself unless the
     * watermark step produces a new one.
     */
    open suspend fun generate(
        contentMetadata: ContentMetadata?,
        isExporting: Boolean,
    ): ImageStoryBitmap {
        // Only the folder path is used; the Boolean half of the pair is ignored here.
        val rawResourcesPath = downloadStaticResources().first
        val heads = resolveHeads(contentMetadata)
        val background: Bitmap = loadBackground(rawResourcesPath)
        val canvas = Canvas(background)
        drawHeads(canvas, heads)
        drawTextBubbles(canvas)
        val finalStoryBitmap = if (isExporting) {
            drawWatermark(background)
        } else {
            background
        }
        return ImageStoryBitmap(finalStoryBitmap)
    }

    private suspend fun downloadStaticResources(): Pair<String, Boolean> {
        return ContentResourceDownloader.downloadRawResources(
            imageStory,
            BobbleStorySDK,
            false,
            "story_static_resource"
        )
    }

    /**
     * Each configured id is looked up in the story's own lists. A null id or id list leaves that
     * add-on null, while an id with no match, or with no list in the story, throws.
     */
    private fun ApiHeadDetails.toHeadAddOns() = with(this.customHeadDetails) {
        HeadAddOns(
            accessories = accessoryIds?.map { id ->
                imageStory.accessories?.find { it.id == id } ?: throw Exception("Accessory $id not found")
            },
            wig = wigId?.let { id ->
                imageStory.wigs?.find { it.id == id } ?: throw Exception("Wig $id not found")
            },
            expression = expressionId?.let { id ->
                imageStory.expressions?.find { it.id == id } ?: throw Exception("Expression $id not found")
            }
        )
    }

    /**
     * The given primary head is reused only if its gender matches the requested one or the request
     * is UNISEX; otherwise the head module is asked on the IO dispatcher. A failure in that query
     * yields null, and so does a mascot head.
     */
    private suspend fun loadCurrentUserHeadAsync(
        gender: Gender,
        primaryHead: BobbleHead?,
        bobbleType: Int?
    ): BobbleHead? {
        if (primaryHead != null && (primaryHead.gender == gender.value || gender == Gender.UNISEX)) {
            return primaryHead
        }
        // Without a head module there is no user head, and resolveHeads falls back to a mascot.
        val headModule = BobbleCoreSDK.getModule(HeadModule::class.java) ?: return null
        return runCatching {
            withContext(Dispatchers.IO) {
                headModule.headManager.getCurrentHead(gender.value, bobbleType).blockingGet()
            }
        }.getOrNull()?.takeIf { !it.isMascotHead }
    }

    private suspend fun renderHead(
        canvas: Canvas,
        headWrapper: HeadWrapper,
        headDetails: ApiHeadDetails,
    ) {
        val (headBitmap, chinPosition) = headWrapper.getHeadBitmapWithChin()
        val position = with(headDetails.customHeadDetails) {
            scaleHeadPosition(
                this.position,
                Pair(originalWidth, originalHeight),
                Pair(canvas.width, canvas.height)
            )
        }
        // Scale the head so that its chin lands on the configured position
        val scaleFactor = position.height.toFloat() / chinPosition.y
        // The scale makes the chin's y distance equal the configured height. For example, height
        // 300 and chin (100, 150) give a scale of 2, so the chin maps to (200, 300), and the
        // offsets subtract that to land it on position.
        val finalXOffset = position.x - chinPosition.x * scaleFactor
        val finalYOffset = position.y - chinPosition.y * scaleFactor
        val matrix = Matrix().apply {
            // Rotation comes before scale and translate and pivots on the chin, so the chin stays
            // where the offsets put it; an angle of 90 leaves the head unrotated.
            postRotate(90f - position.angle, chinPosition.x.toFloat(), chinPosition.y.toFloat())
            postScale(scaleFactor, scaleFactor)
            postTranslate(finalXOffset, finalYOffset)
        }
        // FILTER_BITMAP_FLAG smooths the bitmap while it is scaled and rotated.
        canvas.drawBitmap(headBitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        // The head bitmap is used for this one draw only and is recycled right after it.
        headBitmap.recycle()
    }

    private fun drawTextBubble(
        canvas: Canvas,
        textBubble: ApiTextBubble,
    ) {
        // A bubble without text is skipped entirely.
        val text = textBubble.text ?: return
        val paint = TextPaint().apply {
            // Text size is a fixed 25 pixels and does not follow scaleFactor.
            textSize = 25f
            color = Color.BLACK
            isAntiAlias = true
        }
        // Ratio of the canvas width to the configured width, e.g. 540 over 1080 gives 0.5; bubble
        // position and maximum width are multiplied by it.
        val scaleFactor = with(textBubble.customTextDetails.position) { canvas.width.toFloat() / originalWidth.toFloat() }
        val textPadding =
            ViewUtil.dpToPx(10f, BobbleStorySDK.appContext)
        val whf = with(textBubble.customTextDetails.position) {
            // Short text gets a bubble only as wide as its single line; longer text wraps at the
            // scaled box width minus padding on both sides.
            val textWidth = min(
                paint.measureText(text),
                this.width * scaleFactor - textPadding * 2
            )
            val textLayout = newStaticLayout(text, paint, textWidth.toInt())
            // The bubble size is the laid-out text plus padding on every side.
            val h = textLayout.getHeight() + textPadding * 2
            val w = textLayout.getWidth() + textPadding * 2
            Pair(Pair(w, h), textLayout)
        }
        val (whF, textLayout) = whf
        val (w, h) = whF
        val textBubblePaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
        }

        val roundRadius =
            ViewUtil.dpToPx(8f, BobbleStorySDK.appContext).toFloat()

        val textPosition = textBubble.customTextDetails.position
        val x = textPosition.x.toFloat() * scaleFactor
        // y uses the same width-based factor as x.
        val y = textPosition.y.toFloat() * scaleFactor
        val rectF = RectF(x, y, x + w, y + h)
        val angle = textPosition.angle.toFloat()
        val rotationPivotX = rectF.centerX()
        val rotationPivotY = rectF.centerY()
        // The rotation turns the bubble about its own centre, and withSave restores the canvas
        // afterwards so later drawing is not rotated.
        canvas.withSave {
            rotate(angle, rotationPivotX, rotationPivotY)
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, textBubblePaint)
            val tx = x + textPadding
            val ty = y + textPadding
            // The text layout draws from its own origin, so the canvas is moved to the padded
            // top-left corner first.
            canvas.withTranslation(tx, ty) {
                textLayout.draw(this)
            }
        }
    }

    /**
     * Scales x with the width ratio and y and height with the height ratio, truncating to Int; the
     * angle is kept. For example, 1080x1920 drawn on 540x960 gives 0.5 for both, so x 400 becomes
     * 200 and height 600 becomes 300. The input object is returned unchanged when both ratios are
     * exactly 1.
     */
    private fun scaleHeadPosition(
        customHeadPosition: CustomHeadPosition,
        originalDimensions: Pair<Int, Int>,
        scaledDimensions: Pair<Int, Int>
    ): CustomHeadPosition {
        val (ow, oh) = originalDimensions
        val (sw, sh) = scaledDimensions
        val widthScaleFactor = sw * 1f / ow * 1f
        val heightScaleFactor = sh * 1f / oh * 1f
        if (widthScaleFactor == 1f && heightScaleFactor == 1f) return customHeadPosition
        return CustomHeadPosition(
            angle = customHeadPosition.angle,
            height = (customHeadPosition.height * heightScaleFactor).toInt(),
            x = (customHeadPosition.x * widthScaleFactor).toInt(),
            y = (customHeadPosition.y * heightScaleFactor).toInt(),
        )
    }

    /**
     * Bubbles are drawn in list order, so later ones cover earlier ones; a null list draws
     * nothing.
     */
    fun drawTextBubbles(
        canvas: Canvas,
    ) {
        imageStory.textBubbles?.forEach { textBubble ->
            drawTextBubble(canvas, textBubble)
        }
    }

    /**
     * Returns the input bitmap untouched when the watermark is disabled, has no URL, or the
     * injector yields no result; position and width come from the story's watermark details.
     */
    suspend fun drawWatermark(
        background: Bitmap,
    ): Bitmap {
        if (!imageStory.enableWatermark) return background
        val url = imageStory.watermarkDetails?.url ?: return background
        val watermarkDetails = imageStory.watermarkDetails.let { details ->
            WatermarkDetails.StaticWaterMarkDetails(
                url = url,
                x = details.position.x,
                y = details.position.y,
                width = details.position.width,
            )
        }
        val finalStoryBitmap = ContentCoreSDK.watermarkInjectorModule.applyWatermarkToStaticContent(
            watermarkDetails,
            background,
            false
        ).getOrNull() ?: background
        return finalStoryBitmap
    }

    /**
     * Performs the same download as downloadStaticResources but returns only the folder path.
     */
    suspend fun getRawResourceFolder(): String {
        return ContentResourceDownloader.downloadRawResources(
            imageStory,
            BobbleStorySDK,
            false,
            "story_static_resource"
        ).first
    }

    fun loadBackground(
        rawResourcesPath: String,
    ): Bitmap {
        // The pattern needs at least one character after the dot, so "background.png" matches but
        // "background." does not.
        val backgroundFormat = Regex("background\\..+")
        // First file named "background.<extension>" inside the resources folder
        val backgroundFile = File(rawResourcesPath).walkTopDown()
            .filter { backgroundFormat.matches(it.name) }.firstOrNull()
        val options = BitmapFactory.Options().apply {
            // A mutable bitmap is required because generate wraps it in a Canvas and draws on it.
            inMutable = true
        }
        return BitmapFactory.decodeFile(backgroundFile?.absolutePath, options)
    }

    /**
     * Produces one pair per head detail, in the same order. A primary slot uses the user's head
     * when one is found, and every other case uses the mascot named by mascotId.
     */
    suspend fun resolveHeads(
        contentMetadata: ContentMetadata?,
    ): List<Pair<ApiHeadDetails, HeadWrapper>> = coroutineScope {
        val headDetailsList = imageStory.headDetails ?: return@coroutineScope emptyList()
        // Heads already loaded, keyed by gender and then by bobble type
        val bobbleHeadCache = mutableMapOf<Gender, MutableMap<Int?, BobbleHead?>>()
        buildList {
            headDetailsList.forEach { headDetails ->
                if (headDetails.isPrimary) {
                    val gender = Gender.from(headDetails.gender)
                    val bobbleType = headDetails.customHeadDetails.headType
                    var head = bobbleHeadCache[gender]?.get(bobbleType)
                    // A cached null counts as a miss, so a slot that found no head is queried
                    // again.
                    if (head == null) {
                        head = loadCurrentUserHeadAsync(
                            gender,
                            contentMetadata?.primaryHead,
                            bobbleType
                        )
                        bobbleHeadCache.getOrPut(gender) { mutableMapOf() }[bobbleType] = head
                    }
                    if (head != null && !head.isMascotHead) {
                        add(headDetails to HeadWrapper.UserHead(head))
                        return@forEach
                    }
                }
                val mascotHead = imageStory.mascotHeads?.find {
                    it.id == headDetails.mascotId
                } ?: throw Exception("Failed to find the mascot head with id ${headDetails.mascotId}")
                add(headDetails to HeadWrapper.ApiMascot(mascotHead))
            }
        }
    }

    suspend fun drawHeads(
        canvas: Canvas,
        heads: List<Pair<ApiHeadDetails, HeadWrapper>>,
    ) {
        // All heads must finish prepare before any is rendered. If one preparation throws,
        // including a missing add-on from toHeadAddOns, the scope cancels the rest.
        coroutineScope {
            heads.map { (headDetails, headWrapper) ->
                async { headWrapper.prepare(headDetails.toHeadAddOns(), false) }
            }.awaitAll()
            // Heads are rendered sequentially in list order, so later heads are painted over
            // earlier ones on the shared canvas.
            heads.forEach { (headDetails, headWrapper) ->
                renderHead(canvas, headWrapper, headDetails)
            }
        }
    }

}
