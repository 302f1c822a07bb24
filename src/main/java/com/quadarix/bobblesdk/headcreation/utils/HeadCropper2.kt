/*
 * Picks one face from ML Kit detection results and crops the bitmap around it. expandFaceRect
 * first enlarges each face's bounding box, and overlapPercent scores its area as a percentage of
 * the bitmap's area. cropSingleHead filters and chooses faces by that score plus isCentered, while
 * findLargestFace only reports the best-scoring rectangle without cropping. Both throw
 * FaceNotFoundException(false) on an empty face list.
 */
package com.quadarix.bobblesdk.headcreation.utils

import android.graphics.Bitmap
import android.graphics.RectF
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException
import com.google.mlkit.vision.face.Face
import kotlin.math.abs

object HeadCropper2 {

    /**
     * Clamps the rectangle to the bitmap bounds before cutting, so an expanded face box that runs
     * past an edge is trimmed. Coordinates and sizes are truncated to ints.
     */
    private fun cropToRect(bitmap: Bitmap, rectF: RectF): Bitmap {
        val correctedRectF = RectF(
            rectF.left.coerceAtLeast(0F),
            rectF.top.coerceAtLeast(0F),
            rectF.right.coerceAtMost(bitmap.width.toFloat()),
            rectF.bottom.coerceAtMost(bitmap.height.toFloat())
        )
        return Bitmap.createBitmap(
            bitmap,
            correctedRectF.left.toInt(),
            correctedRectF.top.toInt(),
            (correctedRectF.right - correctedRectF.left).toInt(),
            (correctedRectF.bottom - correctedRectF.top).toInt()
        )
    }

    private fun cropToFace(bitmap: Bitmap, face: Face): Bitmap = cropToRect(bitmap, expandFaceRect(face))

    /**
     * A face counts as centered when its center is within 20% of the bitmap's width and height
     * from the bitmap center on each axis; for example, within 200 px horizontally for a 1000 px
     * wide image.
     */
    private fun isCentered(bitmapRectF: RectF, faceRect: RectF): Boolean {
        val horizontalThreshold = (bitmapRectF.right - bitmapRectF.left) * 0.2f

        val verticalThreshold = (bitmapRectF.bottom - bitmapRectF.top) * 0.2f
        val deltaX = abs(bitmapRectF.centerX() - faceRect.centerX())
        val deltaY = abs(bitmapRectF.centerY() - faceRect.centerY())
        return deltaX <= horizontalThreshold && deltaY <= verticalThreshold
    }

    /**
     * Grows the box by half its width and height on each side, doubling both dimensions. A 100x80
     * box at (200,100)-(300,180) becomes (150,60)-(350,220). The halves use integer division.
     */
    private fun expandFaceRect(face: Face): RectF {
        val rect = face.boundingBox
        val height = abs(rect.bottom - rect.top)
        val width = abs(rect.right - rect.left)
        val expandedRectF = RectF(
            (rect.left - (width / 2)).toFloat(),
            (rect.top - (height / 2)).toFloat(),
            (rect.right + (width / 2)).toFloat(),
            (rect.bottom + (height / 2)).toFloat()
        )
        return RectF(expandedRectF)
    }

    /**
     * Returns the highest-scoring expanded rectangle, unclamped, together with the unchanged input
     * bitmap. The strict comparison keeps the first of equal scores, and when every face scores 0
     * the empty rectangle is returned.
     */
    @JvmStatic
    @Throws(FaceNotFoundException::class)
    fun findLargestFace(bitmap: Bitmap, faces: List<Face>): Pair<RectF, Bitmap> {
        if (faces.isEmpty()) {
            throw FaceNotFoundException(false)
        }

        val rectF = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())

        var largestRect = RectF(0F, 0F, 0F, 0F)
        var largestFaceSize = 0

        for (face in faces) {
            val faceRect = expandFaceRect(face)
            val overlap = overlapPercent(rectF, faceRect)
            if (overlap > largestFaceSize) {
                largestRect = faceRect
                largestFaceSize = overlap
            }
        }
        return Pair(largestRect, bitmap)
    }

    /**
     * Compares areas only, not their intersection: the result is destArea*100/sourceArea,
     * truncated. A 400x400 box on a 1000x1000 image scores 16, and a box larger than the image
     * scores above 100.
     */
    private fun overlapPercent(sourceRect: RectF, destRect: RectF): Int {
        val sourceArea = (sourceRect.right - sourceRect.left) * (sourceRect.bottom - sourceRect.top)
        val destArea = (destRect.right - destRect.left) * (destRect.bottom - destRect.top)
        return ((destArea * 100) / sourceArea).toInt()
    }

    @Throws(
        FaceNotFoundException::class,
        MultipleHeadFoundException::class
    )
    /**
     * Faces scoring at least 15 are candidates. A face scoring above 45 that is also centered is
     * remembered, and the last such face wins. A single candidate is cropped even when off-center,
     * and several candidates need a centered face. No candidates, or several without a centered
     * face, throw MultipleHeadFoundException.
     */
    fun cropSingleHead(bitmap: Bitmap, faces: List<Face>): Bitmap {
        if (faces.isEmpty()) {
            throw FaceNotFoundException(false)
        }
        val facesWithValidSize = arrayListOf<Face>()
        val frame = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())

        var centeredFace: Face? = null
        for (face in faces) {
            val faceRect = expandFaceRect(face)
            val percent = overlapPercent(frame, faceRect)
            if (percent >= 15) { // 15% of total image size
                facesWithValidSize.add(face)
            }
            if (percent > 45 && isCentered(frame, faceRect)) {
                centeredFace = face
            }
        }

        return if (facesWithValidSize.size == 1) {
            cropToFace(bitmap, facesWithValidSize[0])
        } else if (facesWithValidSize.size > 0 && centeredFace != null) {
            cropToFace(bitmap, centeredFace)
        } else {
            throw MultipleHeadFoundException()
        }
    }
}
