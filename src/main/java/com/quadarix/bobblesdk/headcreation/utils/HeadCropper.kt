/*
 * Builds a head crop rectangle from an Android FaceDetector face by reaching out from the eye
 * midpoint in multiples of the eye distance, then clamping the rectangle to the bitmap.
 * computeHeadRect is the core that every other path calls. findLargestHeadRect scores faces by how
 * much of the image their rectangle covers and keeps the largest. cropSingleHead uses that score
 * plus a centering test to accept one face and crop to it. No state is kept between calls.
 */
package com.quadarix.bobblesdk.headcreation.utils

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.media.FaceDetector.Face
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException
import kotlin.math.abs

/**
 * Crop the head of the image from the face rect
 */
object HeadCropper {

    private val TAG: String? = HeadCropper.javaClass.canonicalName

    /**
     * Crop a bitmap
     *
     * @param bmp - bitmap to be cropped
     * @param r - rect
     * @return Bitmap
     */
    private fun cropBitmap(bmp: Bitmap, r: RectF): Bitmap {
        val left = r.left
        val top = r.top
        val right = r.right
        val bottom = r.bottom
        // Float edges are truncated to whole pixels; Bitmap.createBitmap throws if the region
        // falls outside the bitmap or has zero width or height.
        return Bitmap.createBitmap(
            bmp,
            left.toInt(),
            top.toInt(),
            (right - left).toInt(),
            (bottom - top).toInt()
        )
    }

    /**
     * Crop the bitmap to include head
     *
     * @param bmp - bitmap to be cropped
     * @return cropped bitmap
     */
    private fun cropToFace(bmp: Bitmap, face: Face): Bitmap {
        val croppedHeadRect = computeHeadRect(bmp, face)
        return cropBitmap(bmp, croppedHeadRect)
    }

    /**
     * A face counts as centered when its center lies within 20% of the bitmap width and 20% of the
     * bitmap height from the bitmap center, e.g. 200 px and 160 px for a 1000 x 800 bitmap.
     */
    private fun isFaceCentered(bitmapRectF: RectF, faceRect: RectF): Boolean {
        val bitmapRectWidth = bitmapRectF.right - bitmapRectF.left
        val bitmapRectHeight = bitmapRectF.bottom - bitmapRectF.top
        val center = bitmapRectWidth * .2f
        val middle = bitmapRectHeight * .2f
        val xOffset = abs(bitmapRectF.centerX() - faceRect.centerX())
        val yOffset = abs(bitmapRectF.centerY() - faceRect.centerY())
        return !(xOffset > center || yOffset > middle)
    }

    /**
     * Returns bitmap pixels, divided by imageScale for faces detected on a scaled image; the
     * optional vertical correction runs first and clamping to the bitmap always runs last.
     */
    @JvmStatic
    fun computeHeadRect(
        bmp: Bitmap,
        face: Face,
        shouldCorrectHeadBoundingBox: Boolean = true,
        imageScale: Float = 1f
    ): RectF {
        val headCropRect = RectF()
        val availableHeight = bmp.height
        val availableWidth = bmp.width
        val imageBoundingBox = RectF(
            0f,
            0f,
            availableWidth.toFloat(),
            availableHeight.toFloat()
        )
        // calculate head rect
        val eyeDistance = (face.eyesDistance() / imageScale) * (availableWidth / bmp.width)
        val midPoint = PointF()
        face.getMidPoint(midPoint)
        midPoint.x = (midPoint.x / imageScale) * (availableWidth / bmp.width)
        midPoint.y = (midPoint.y / imageScale) * (availableHeight / bmp.height)
        midPoint.y = midPoint.y + (eyeDistance / 10.0).toFloat()
        var boundingXTranslate = 2.1f
        var boundingXTranslateRight = boundingXTranslate
        var boundingYTranslateTop = 2.5f
        var boundingYTranslateBottom = 2.8f
        // Default reach is 2.1 eye distances left and right, 2.5 up and 2.8 down, and each test
        // swaps in a smaller value; e.g. with midpoint x 300 and eye distance 100, 2.1 < 3, so the
        // left reach drops to 1.9.
        if (boundingXTranslate < midPoint.x / eyeDistance || boundingXTranslate > (midPoint.x - (imageBoundingBox.right - imageBoundingBox.left) / 1.0f) / eyeDistance) {
            boundingXTranslate = 1.9f
        }

        if (boundingXTranslateRight < -midPoint.x / eyeDistance || boundingXTranslateRight > ((imageBoundingBox.right - imageBoundingBox.left) / 1.0f - midPoint.x) / eyeDistance) {
            boundingXTranslateRight = 1.9f
        }

        // Under the same kind of test on the vertical position, the upper reach drops by 0.3 to
        // 2.2 and, below, the lower reach drops by 0.5 to 2.3.
        if (boundingYTranslateTop < midPoint.y / eyeDistance || boundingYTranslateTop > (midPoint.y - (imageBoundingBox.bottom - imageBoundingBox.top) / 1.0f) / eyeDistance) {
            boundingYTranslateTop -= 0.3f
        }

        if (boundingYTranslateBottom < -midPoint.y / eyeDistance || boundingYTranslateBottom > ((imageBoundingBox.bottom - imageBoundingBox.top) / 1.0f - midPoint.y) / eyeDistance) {
            boundingYTranslateBottom -= 0.5f
        }
        headCropRect.left =
            (imageBoundingBox.left + (midPoint.x - boundingXTranslate * eyeDistance) * 1.0f)
        headCropRect.top =
            (imageBoundingBox.top + (midPoint.y - boundingYTranslateTop * eyeDistance) * 1.0f)
        headCropRect.right =
            (imageBoundingBox.left + (midPoint.x + boundingXTranslateRight * eyeDistance) * 1.0f)
        headCropRect.bottom =
            (imageBoundingBox.top + (midPoint.y + boundingYTranslateBottom * eyeDistance) * 1.0f)
        // If the edges cross, the rect is rebuilt with fixed reaches of 1.9 sideways, 2.2 up and
        // 2.3 down.
        if (headCropRect.left > headCropRect.right || headCropRect.top > headCropRect.bottom) {
            headCropRect.left =
                (imageBoundingBox.left + (midPoint.x - (1.9 * eyeDistance)) * 1.0).toFloat()
            headCropRect.top =
                (imageBoundingBox.top + (midPoint.y - (2.2 * eyeDistance)) * 1.0).toFloat()
            headCropRect.right =
                (imageBoundingBox.left + (midPoint.x + (1.9 * eyeDistance)) * 1.0).toFloat()
            headCropRect.bottom =
                (imageBoundingBox.top + (midPoint.y + (eyeDistance * 2.3)) * 1.0).toFloat()
        }
        if (shouldCorrectHeadBoundingBox) {
            val imageRect = RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
            adjustVerticalBounds(imageRect, headCropRect)
        }
        clampRectToBitmap(bmp, headCropRect)
        return headCropRect
    }

    /**
     * Scores each non-null face by the percentage of the image its uncorrected head rect covers,
     * then returns the best rect with the input bitmap unchanged; an empty array throws
     * FaceNotFoundException.
     */
    @JvmStatic
    fun findLargestHeadRect(
        bmp: Bitmap,
        detectedFaces: Array<Face?>,
        imageScale: Float
    ): Pair<RectF, Bitmap> {
        if (detectedFaces.isEmpty()) {
            throw FaceNotFoundException(false)
        }
        val imageRect =
            RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        var candiateFromLargestRect = 0
        var candidateFaceRect: RectF? = null
        for (face in detectedFaces) {
            if (face != null) {
                val headCropRect =
                    computeHeadRect(bmp, face, false, imageScale)
                val candidateFromCrop =
                    overlapPercent(imageRect, headCropRect)
                if (candidateFromCrop > candiateFromLargestRect) {
                    candiateFromLargestRect = candidateFromCrop
                    candidateFaceRect = headCropRect
                }
            }
        }
        // Ties keep the earlier face. If no face scores above 0%, including an all-null array,
        // candidateFaceRect stays null and FaceNotFoundException is thrown.
        return Pair(candidateFaceRect ?: throw FaceNotFoundException(false), bmp)
    }

    /**
     *
     * @param sourceRect - the image rectangle
     * @param destRect - face rectangle
     * @return - overlap percent
     */
    private fun overlapPercent(sourceRect: RectF, destRect: RectF): Int {
        // Returns the dest area as a truncated whole percentage of the source area: a 500 x 500
        // rect in a 1000 x 1000 image gives 25.
        val sourceArea =
            (sourceRect.right - sourceRect.left) * (sourceRect.bottom - sourceRect.top)
        val destArea = (destRect.right - destRect.left) * (destRect.bottom - destRect.top)
        return (destArea * 100.00f / sourceArea).toInt()
    }

    /**
     * Fitting Crop rectangle into screen dimensions and adjusting bottom and top bounds so that we get
     * consistent crop
     *
     * @param imageRect - image rectangle
     * @param croppedHeadRect - head rectangle
     */
    private fun adjustVerticalBounds(imageRect: RectF, croppedHeadRect: RectF) {
        // Only ever enlarges the rect. If the bottom gap is within 10% of the image height, the
        // top may rise to mirror it; e.g. height 1000, top 300, bottom 950 gives a 5% gap, so the
        // top becomes 50. Otherwise, if the top gap is within 10%, the bottom may drop to mirror
        // it. Edges pushed off the image are pulled back later by clampRectToBitmap.
        val correctBottomBound: Float
        val correctTopBound: Float
        val availableHeight = imageRect.bottom - imageRect.top
        val bottomDifference = imageRect.bottom - croppedHeadRect.bottom
        val topDifference = croppedHeadRect.top - imageRect.top
        val topOffset = topDifference / availableHeight
        val bottomOffset = bottomDifference / availableHeight
        val topPercentage = topOffset * 100.0f
        val bottomPercentage = bottomOffset * 100.0f
        correctTopBound = if (bottomPercentage <= 10) {
            correctBottomBound = croppedHeadRect.bottom
            imageRect.top + bottomDifference
        } else if (topPercentage <= 10) {
            correctBottomBound = imageRect.bottom - topDifference
            croppedHeadRect.top
        } else {
            correctBottomBound = croppedHeadRect.bottom
            croppedHeadRect.top
        }
        if (correctBottomBound > croppedHeadRect.bottom) {
            croppedHeadRect.bottom = correctBottomBound
        }
        if (correctTopBound < croppedHeadRect.top) {
            croppedHeadRect.top = correctTopBound
        }
    }

    /**
     * Cropping the head
     * @param bmp - bitmap to be cropped
     * @param detectedFaces - list of faces detected in the image
     * @return - cropped bitmap
     */
    fun cropSingleHead(bmp: Bitmap, detectedFaces: Array<Face?>): Bitmap {
        if (detectedFaces.isEmpty()) {
            throw FaceNotFoundException(false)
        }
        var centeredFaceRect: Face? = null
        val faceRects = mutableListOf<Face>()
        val imageRect = RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        for (face in detectedFaces) {
            if (face != null) {
                val headCropRect = computeHeadRect(bmp, face)
                val candidateFromCrop = overlapPercent(imageRect, headCropRect)
                // Faces whose corrected rect covers at least 15% become candidates; one covering
                // over 45% that is also centered becomes the preferred face, and the last such
                // face wins.
                if (candidateFromCrop >= 15) {
                    faceRects.add(face)
                }
                if (candidateFromCrop > 45 && isFaceCentered(imageRect, headCropRect)) {
                    centeredFaceRect = face
                }
            }
        }
        // A single candidate is cropped directly, and several are accepted only when a centered
        // face exists. No candidates also throws MultipleHeadFoundException, since a centered face
        // is always a candidate. cropToFace recomputes the rect.
        return when {
            faceRects.size == 1 -> cropToFace(bmp, faceRects[0])
            faceRects.size > 0 && centeredFaceRect != null -> cropToFace(bmp, centeredFaceRect)
            else -> throw MultipleHeadFoundException()
        }
    }


}
