// Stand-in for ML Kit's InputImage (com.google.mlkit, not served): holds the bitmap and rotation.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmapInternal: Bitmap, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(bitmap, rotationDegrees)
    }
}
