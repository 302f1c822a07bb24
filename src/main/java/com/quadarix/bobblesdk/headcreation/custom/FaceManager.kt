/*
 * Contract for face detector backends: detectFaces returns a backend-specific result and a scale
 * factor, which getFaceRects and getFaceBitmap take back to locate or crop the head.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap
import android.graphics.RectF

internal abstract class FaceManager {

    abstract suspend fun detectFaces(bitmap: Bitmap, maxNumberOfFaces: Int, shouldDownSample: Boolean): Pair<FaceManagerSealed, Float>

    abstract suspend fun getFaceRects(faceManagerSealed: FaceManagerSealed, scaleFactor: Float): Pair<RectF, Bitmap>

    abstract suspend fun getFaceBitmap(pair: Pair<FaceManagerSealed, Float>): Bitmap
}
