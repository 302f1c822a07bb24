/*
 * Tags a detection result by backend, holding that backend's face list plus a bitmap, so managers
 * can check the type they receive.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap
import android.media.FaceDetector

internal sealed class FaceManagerSealed {
    data class AndroidFaceDetector(val faceList: Array<FaceDetector.Face?>, val updateBitmap: Bitmap) : FaceManagerSealed()
    data class FirebaseFaceDetector(val faceList: List<com.google.mlkit.vision.face.Face>, val updateBitmap: Bitmap) : FaceManagerSealed()
}
