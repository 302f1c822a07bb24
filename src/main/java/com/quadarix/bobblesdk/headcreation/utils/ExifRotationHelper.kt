package com.quadarix.bobblesdk.headcreation.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

/**
 * Turns a photo upright as its EXIF orientation says. A photo without EXIF data, or one that can't
 * be read again, is returned as it is.
 */
internal object ExifRotationHelper {

    @JvmStatic
    fun applyExifRotation(imageUri: Uri, bitmap: Bitmap): Bitmap {
        val orientation = runCatching {
            BobbleHeadSDK.applicationContext.contentResolver.openInputStream(imageUri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
        }.getOrNull() ?: ExifInterface.ORIENTATION_NORMAL
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
