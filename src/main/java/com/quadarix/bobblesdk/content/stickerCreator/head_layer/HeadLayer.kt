package com.quadarix.bobblesdk.content.stickerCreator.head_layer

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.quadarix.bobblesdk.content.model.api.CustomHeadPosition
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.stickerCreator.ContentCreationMetaData
import com.quadarix.bobblesdk.content_core.head.HeadAddOnProcessor

/**
 * Draws the user's head onto a sticker at the sticker's custom head position, the way story
 * images place heads: the head is scaled so its chin lands on the position, and rotated by it.
 */
internal class HeadLayer(
    private val data: ContentCreationMetaData,
    private val sticker: BobbleSticker,
    private val processor: HeadAddOnProcessor?
) {
    /**
     * A female head whose hair goes below the character layer is drawn with that layer instead,
     * so the face layer leaves it out.
     */
    var isFemaleHeadEnabled = false

    /**
     * The head position scaled to the canvas, set by draw.
     */
    var headDetails: CustomHeadPosition? = null
        private set

    fun draw(canvas: Canvas): Boolean {
        if (isFemaleHeadEnabled) return true
        val details = sticker.customHeadDetails ?: return false
        val head = data.head ?: return false
        val (bitmap, points) = processor?.getHeadBitmap()
            ?: ((BitmapFactory.decodeFile(head.headPath) ?: return false) to (head.featureFacePointMap ?: return false))
        // 11 is the face feature id of the chin point
        val chin = points[11L] ?: return false
        val position = with(details.position) {
            // x scales with the width, y and height with the height of the canvas
            val widthScale = canvas.width / details.originalWidth.toFloat()
            val heightScale = canvas.height / details.originalHeight.toFloat()
            CustomHeadPosition((x * widthScale).toInt(), (y * heightScale).toInt(), (height * heightScale).toInt(), angle)
        }
        headDetails = position
        val scaleFactor = position.height.toFloat() / chin.y
        val matrix = Matrix().apply {
            // An angle of 90 leaves the head unrotated.
            postRotate(90f - position.angle, chin.x.toFloat(), chin.y.toFloat())
            postScale(scaleFactor, scaleFactor)
            postTranslate(position.x - chin.x * scaleFactor, position.y - chin.y * scaleFactor)
        }
        canvas.drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return true
    }
}
