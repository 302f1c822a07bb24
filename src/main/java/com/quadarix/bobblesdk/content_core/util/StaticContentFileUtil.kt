/*
 * Prepares a local copy of an image in a format that a share target accepts. getShareableUri picks
 * a format from the target's MIME types. It then either copies the file unchanged, re-encodes it
 * at full quality under a new extension, or, for the sticker type, fits it into a 512x512 WEBP.
 * Every output lands in destPath under the source file's name, and a null path in the result means
 * the copy or the encode failed.
 */
package com.quadarix.bobblesdk.content_core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.Dimension
import com.quadarix.bobblesdk.core.utils.FileUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal object StaticContentFileUtil {
    private fun getShareablePath(
        destPath: String,
        path: String,
        compressFormat: Bitmap.CompressFormat? = null
    ): String? {
        val file = File(path)
        val fileName = FileUtil.join(destPath, file.name)
        var forDest = fileName
        // A null format, or a format that already matches the extension, needs no decoding. The
        // bytes are copied, and the path is returned only if the copy exists afterwards. The match
        // is case sensitive, so photo.PNG with the PNG format is still re-encoded.
        if (compressFormat == null || (compressFormat == Bitmap.CompressFormat.PNG && path.endsWith(
                ".png"
            ))
            || (compressFormat == Bitmap.CompressFormat.WEBP && path.endsWith(".webp"))
            || (compressFormat == Bitmap.CompressFormat.JPEG && (path.endsWith(".jpg") || path.endsWith(
                ".jpeg"
            )))
        ) {
            FileUtil.copy(file.absolutePath, forDest)
            return if (FileUtil.exists(forDest)) {
                forDest
            } else {
                null
            }
        }
        val ext = File(path).extension
        if (ext.isBlank()) {
            forDest += when (compressFormat) {
                Bitmap.CompressFormat.WEBP -> ".webp"
                Bitmap.CompressFormat.JPEG -> ".jpeg"
                else -> ".png"
            }
        } else {
            // removeSuffix keeps the dot, so photo.jpg with PNG becomes photo.png. A name with no
            // extension, such as photo, gets a dot and the new extension appended instead.
            forDest = forDest.removeSuffix(ext) + when (compressFormat) {
                Bitmap.CompressFormat.WEBP -> "webp"
                Bitmap.CompressFormat.JPEG -> "jpeg"
                else -> "png"
            }
        }
        return try {
            // A file that BitmapFactory cannot decode gives null rather than an exception.
            val bitmap = BitmapFactory.decodeFile(path) ?: return null
            val destFd = File(forDest)
            destFd.createNewFile()
            val out = FileOutputStream(forDest)
            // Quality 100 is the maximum. PNG is lossless and ignores this value.
            bitmap.compress(compressFormat, 100, out)
            out.flush()
            out.close()
            // The decoded bitmap is freed once written, and only the new path is returned.
            bitmap.recycle()
            forDest
        } catch (ex: IOException) {
            BLog.printStackTrace(ex)
            null
        }
    }

    /**
     * These set the sticker canvas size. The letterbox helper below uses the literal 512, not
     * these constants, so both must change together.
     */
    private const val WHATSAPP_SHAREABLE_WIDTH = 512
    private const val WHATSAPP_SHAREABLE_HEIGHT = 512


    private fun getWhatsappShareablePath(
        destPath: String,
        path: String,
    ): String? {
        try {
            val bitmap = BitmapFactory.decodeFile(path) ?: return null
            val fileName = FileUtil.join(destPath, File(path).name)
            val ext = File(fileName).extension

            // The extension is always replaced by webp, because the output here is always WEBP
            // whatever the source type.
            val forDest = if (!ext.isBlank()) {
                fileName.removeSuffix(ext) + "webp"
            } else {
                "$fileName.webp"
            }
            val destFd = File(forDest)
            destFd.createNewFile()

            // Square images are scaled straight to 512x512. Any other shape is letterboxed so that
            // it keeps its proportions.
            val resizedBitmap: Bitmap = if (bitmap.height != bitmap.width) {
                createScaledBitmapWithAspectRatio(bitmap)
            } else {
                Bitmap.createScaledBitmap(
                    bitmap,
                    WHATSAPP_SHAREABLE_WIDTH,
                    WHATSAPP_SHAREABLE_HEIGHT,
                    true
                )
            }
            val out = FileOutputStream(destFd.absolutePath)
            // Lossy quality 70 keeps the sticker small. Any exception during decode, scale or
            // write makes the method return null.
            resizedBitmap.compress(Bitmap.CompressFormat.WEBP, 70, out)
            out.flush()
            out.close()
            bitmap.recycle()
            resizedBitmap.recycle()
            return destFd.absolutePath
        } catch (ex: Exception) {
            BLog.printStackTrace(ex)
            return null
        }
    }

    /**
     * True only when the target takes one of the three formats that keep alpha. A JPEG-only list
     * or an empty list gives false.
     */
    fun shouldUseTransparentBackground(supportedMimeTypes: List<String>): Boolean {
        if (supportedMimeTypes.isEmpty()) {
            return false
        }
        return supportedMimeTypes.contains("image/webp.wasticker") || supportedMimeTypes.contains("image/webp") || supportedMimeTypes.contains(
            "image/png"
        )
    }

    private fun createScaledBitmapWithAspectRatio(
        originalImage: Bitmap,
    ): Bitmap {
        val newSize = 512.toFloat()
        val sourceWidth = originalImage.width
        val sourceHeight = originalImage.height

        // The helper's fitted size drives the scale. If it returns null, the unscaled original is
        // returned, and the caller then encodes it at its own size.
        val newBitmapDimension =
            with(BitmapUtils) { originalImage.getNewHeightBasedOnAspectRatio(
                Dimension(newSize, newSize)
            ) } ?: return originalImage


        // Create an empty 512x512 bitmap
        val resultBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(resultBitmap)

        // Calculate scaling factors
        val scaleWidth =
            newBitmapDimension.width / sourceWidth // Calculate scaling factor for width
        val scaleHeight =
            newBitmapDimension.height / sourceHeight // Calculate scaling factor for height

        // These offsets centre the fitted image. If a 1024x512 source is fitted to 512x256, both
        // scales are 0.5, x is 0 and y is 128. That leaves transparent bands above and below,
        // because a new ARGB_8888 bitmap starts fully transparent.
        val x = ((newSize - newBitmapDimension.width) / 2)
        val y = ((newSize - newBitmapDimension.height) / 2)

        // Create a matrix to apply the scaling and translation
        val matrix = Matrix()
        matrix.postTranslate(x, y)
        // Calling preScale after postTranslate makes the matrix scale points first and shift them
        // after. The offsets are therefore in canvas pixels, not source pixels.
        matrix.preScale(scaleWidth, scaleHeight)

        // Create a paint object (optional)
        val paint = Paint()
        // Filtering smooths the downscaled pixels instead of using nearest-neighbour sampling.
        paint.isFilterBitmap = true

        // Draw the bitmap on the canvas
        canvas.drawBitmap(
            originalImage,
            matrix,
            paint
        )
        return resultBitmap
    }


    /**
     * Checks types in a fixed priority: sticker WEBP, then PNG, WEBP, JPEG and JPG. The second
     * value is the MIME type to share with. An empty list or no match copies the file unchanged
     * and reports image/png.
     */
    fun getShareableUri(destPath: String, path: String, supportedMimeTypes: List<String>): Pair<String?, String> {
        if (supportedMimeTypes.isEmpty()) {
            return Pair(getShareablePath(destPath, path), "image/png")
        }
        return if (supportedMimeTypes.contains("image/webp.wasticker")) {
            Pair(getWhatsappShareablePath(destPath, path), "image/webp.wasticker")
        } else {
            if (supportedMimeTypes.contains("image/png")) {
                return Pair(getShareablePath(destPath, path, Bitmap.CompressFormat.PNG), "image/png")
            } else if (supportedMimeTypes.contains("image/webp")) {
                return Pair(getShareablePath(destPath, path, Bitmap.CompressFormat.WEBP), "image/webp")
            } else if (supportedMimeTypes.contains("image/jpeg")) {
                return Pair(getShareablePath(destPath, path, Bitmap.CompressFormat.JPEG), "image/jpeg")
            } else if (supportedMimeTypes.contains("image/jpg")) {
                // Encodes JPEG but echoes back the image/jpg string that the target listed.
                return Pair(getShareablePath(destPath, path, Bitmap.CompressFormat.JPEG), "image/jpg")
            } else {
                Pair(getShareablePath(destPath, path), "image/png")
            }
        }
    }
}
