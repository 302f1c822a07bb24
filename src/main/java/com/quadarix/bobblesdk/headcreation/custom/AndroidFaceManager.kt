/*
 * Detects faces with the platform android.media.FaceDetector and then locates or crops the head
 * from the result. detectFaces prepares a detection bitmap: it may downsample so the longer side
 * is 600 px, it makes the width even, and it converts to RGB_565. It returns an
 * AndroidFaceDetector holding the faces and the original bitmap, paired with the scale factor
 * used. getFaceRects and getFaceBitmap take that result back, so they must be called after
 * detectFaces.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap
import android.graphics.RectF
import android.media.FaceDetector
import com.quadarix.bobblesdk.headcreation.custom.FaceManagerSealed.AndroidFaceDetector
import com.quadarix.bobblesdk.headcreation.utils.HeadCropper

internal class AndroidFaceManager : FaceManager() {

    /**
     * Expects the pair returned by detectFaces; any other FaceManagerSealed subtype fails the
     * require with IllegalArgumentException.
     */
    override suspend fun getFaceBitmap(pair: Pair<FaceManagerSealed, Float>): Bitmap {
        val faceManagerSealed = pair.first
        require(faceManagerSealed is AndroidFaceDetector) { "Required AndroidFaceDetector instance but found something else" }
        val scaleFactor = pair.second
        val original = faceManagerSealed.updateBitmap
        // Face positions are in scaled coordinates, so crop from a bitmap of the detection size.
        val source = if (scaleFactor != 1f) {
            // Rebuilds the bitmap at detection size with the same even-width rounding, so face
            // coordinates line up with the pixels being cropped.
            var newWidth = (original.width * scaleFactor).toInt()
            if (newWidth % 2 == 1) {
                newWidth++
            }
            Bitmap.createScaledBitmap(original, newWidth, (original.height * scaleFactor).toInt(), false)
        } else {
            original
        }
        return HeadCropper.cropSingleHead(source, faceManagerSealed.faceList)
    }

    override suspend fun detectFaces(
        bitmap: Bitmap,
        maxNumberOfFaces: Int,
        shouldDownSample: Boolean
    ): Pair<FaceManagerSealed, Float> {
        var updateBitmap = bitmap
        var scaleFactor = 1f
        updateBitmap = if (shouldDownSample) {
            val height = updateBitmap.height
            val width = updateBitmap.width
            if (height > 600 || width > 600) {
                // The ratio scales the longer side to 600, e.g. 1010x1200 gives ratio 0.5 and
                // 505x600, and the width is then bumped to 506.
                val ratio = 600f / (if (height > width) height else width).toFloat()
                var newWidth = (width * ratio).toInt()
                // FaceDetector needs an even bitmap width
                if (newWidth % 2 == 1) {
                    newWidth++
                }
                Bitmap.createScaledBitmap(
                    updateBitmap, newWidth, (height * ratio).toInt(), false
                ).also {
                    scaleFactor = ratio
                }
            } else {
                updateBitmap
            }
        } else {
            // Without downsampling, only an odd width is fixed, by stretching one pixel;
            // scaleFactor stays 1.
            if (updateBitmap.width % 2 == 1) {
                Bitmap.createScaledBitmap(updateBitmap, updateBitmap.width + 1, updateBitmap.height, false)
            } else {
                updateBitmap
            }
        }
        // FaceDetector.findFaces requires an RGB_565 bitmap, so any other config is copied.
        if (bitmap.config != Bitmap.Config.RGB_565) {
            updateBitmap = updateBitmap.copy(Bitmap.Config.RGB_565, false)
        }
        val tmpFaces = arrayOfNulls<FaceDetector.Face>(maxNumberOfFaces)
        // findFaces fills at most maxNumberOfFaces slots and returns how many it found.
        val foundFaces = FaceDetector(updateBitmap.width, updateBitmap.height, maxNumberOfFaces).findFaces(updateBitmap, tmpFaces)
        // Trimmed to exactly the found count, so no trailing null slots reach HeadCropper.
        val faces = arrayOfNulls<FaceDetector.Face>(foundFaces)
        if (foundFaces >= 0) {
            System.arraycopy(tmpFaces, 0, faces, 0, foundFaces)
        }
        // Stores the caller's original bitmap, not the detection copy, alongside the scale factor.
        return Pair(AndroidFaceDetector(faces, bitmap), scaleFactor)
    }

    override suspend fun getFaceRects(
        faceManagerSealed: FaceManagerSealed,
        scaleFactor: Float
    ): Pair<RectF, Bitmap> {
        require(faceManagerSealed is AndroidFaceDetector) { "Required AndroidFaceDetector instance but found something else" }
        // HeadCropper gets the original bitmap plus scaleFactor to map the scaled face positions
        // back.
        return HeadCropper.findLargestHeadRect(faceManagerSealed.updateBitmap, faceManagerSealed.faceList, scaleFactor)
    }

}
