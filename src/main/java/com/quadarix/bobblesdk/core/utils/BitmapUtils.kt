/*
 * Provides bitmap helpers for adding shadows, loading images through Glide, saving PNGs, centre
 * cropping, reading sizes and formats, and styling backgrounds. applyBackgroundTransformation
 * chains cropCenter, fillTransparentArea, a scale-up and blur to build a soft backdrop, then draws
 * a shrunk copy of the input on top. Several helpers recycle the bitmaps they receive, so callers
 * must not reuse an input after passing it to blur, applyBackgroundTransformation or
 * toMutableBitmap with its default flag. The suspend functions do their work on
 * Dispatchers.Default, while getBitMapFromUrlGlide blocks its caller.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quadarix.bobblesdk.core.BobbleCoreSDK

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutionException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapUtils {

    @JvmStatic
    fun applyShadow(
        bitmap: Bitmap,
        color: String?,
        radius: Float,
        dx: Int,
        dy: Int,
        blurStyle: BlurMaskFilter.Blur?
    ): Bitmap {
        // A zero radius returns the same instance rather than a new bitmap.
        if (radius == 0f) return bitmap
        // The canvas grows by twice the radius so the blur has room on every side; for example,
        // radius 4.5 gives extraSize 9, and the original is drawn 4.5 px in from the top-left.
        val extraSize = (2 * radius).toInt()
        val resultBitmap = Bitmap.createBitmap(
            bitmap.width + extraSize,
            bitmap.height + extraSize,
            Bitmap.Config.ARGB_8888,
        )
        val new = Canvas(resultBitmap)
        val blur = BlurMaskFilter(radius, blurStyle ?: BlurMaskFilter.Blur.NORMAL)

        val mPaint = Paint()
        mPaint.apply {
            isAntiAlias = true
            maskFilter = blur
            // color must be a value Color.parseColor accepts, such as a #RRGGBB or #AARRGGBB hex
            // string; an unparsable value throws IllegalArgumentException.
            this.color = Color.parseColor(color)
        }
        val offset = IntArray(2)
        // Because the paint has a blur mask filter, extractAlpha returns a mask larger than the
        // bitmap and writes the mask's position relative to the bitmap into offset. That offset is
        // added to dx and dy when placing the shadow.
        val alpha = bitmap.extractAlpha(mPaint, offset)
        new.drawBitmap(alpha, dx + offset[0].toFloat(), dy + offset[1].toFloat(), mPaint)

        // Centre the original bitmap inside the enlarged shadow canvas
        new.drawBitmap(bitmap, extraSize / 2f, extraSize / 2f, null)

        // The mask is only needed for the draw above, so it is released right away; the caller
        // owns resultBitmap.
        alpha.recycle()

        return resultBitmap
    }

    /**
     * @param context Context of the app
     * @param urlString String of the image to download
     * @param width Width of the image required (default = 500)
     * @param height Height of the image required (default = 500)
     * @return Bitmap of the given url
     */
    @JvmStatic
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getBitMapFromUrlGlide(context: Context?, urlString: String?, width: Int = 500, height: Int = 500): Bitmap? {
        // Returns null when the context fails GeneralUtils.isValidContextForGlide. Otherwise
        // submit().get() blocks the calling thread until Glide finishes, and a failed load
        // surfaces as ExecutionException.
        if (GeneralUtils.isValidContextForGlide(context)) {
            return Glide.with(context!!).asBitmap().load(urlString).dontAnimate()
                .apply(RequestOptions().apply { override(width, height) }).submit().get()
        }
        return null
    }

    @JvmStatic
    fun saveImage(bitmap: Bitmap?, path: String) {
        // A null bitmap does nothing, and no file is created.
        if (bitmap == null) return
        val file = File(path)
        try {
            // A path with no parent directory skips the write entirely; otherwise the parent
            // directories are created before the file.
            file.parentFile?.let {
                FileUtil.mkdirs(it.absolutePath)
                file.createNewFile()
                val fOut = FileOutputStream(file)
                try {
                    // PNG is lossless, so the quality argument 0 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut)
                    fOut.flush()
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws;
                    // an IOException from any step is only logged.
                    fOut.close()
                }
            }
        } catch (e: IOException) {
            BLog.printStackTrace(e)
        }
    }

    fun cropCenter(bitmap: Bitmap, cropWidth: Int, cropHeight: Int): Bitmap {
        // The offsets centre the crop; for example, a 100x80 bitmap with a 50x50 crop gives x=25
        // and y=15. A crop larger than the bitmap makes an offset negative, so it is clamped to 0
        // and the size to the bitmap's own, keeping the full extent on that axis.
        val x = (bitmap.width - cropWidth) / 2
        val y = (bitmap.height - cropHeight) / 2
        val validX = if (x < 0) 0 else x
        val validY = if (y < 0) 0 else y
        val validCropWidth = if (cropWidth > bitmap.width) bitmap.width else cropWidth
        val validCropHeight = if (cropHeight > bitmap.height) bitmap.height else cropHeight
        return Bitmap.createBitmap(bitmap, validX, validY, validCropWidth, validCropHeight)
    }

    fun Bitmap.toMutableBitmap(recycleBitmap: Boolean = true): Bitmap {
        // A mutable receiver is returned as is. Otherwise a mutable copy is made with the same
        // config, or ARGB_8888 if the config is null, and the original is recycled unless
        // recycleBitmap is false.
        return if (isMutable) {
            this
        } else {
            copy(config ?: Bitmap.Config.ARGB_8888, true).apply {
                if (recycleBitmap) this@toMutableBitmap.recycle()
            }
        }
    }

    fun getWidthAndHeightFromFile(file: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels; an
        // unreadable file leaves them non-positive.
        BitmapFactory.decodeFile(file, options)

        // Each require throws IllegalArgumentException on a non-positive bound; the pair returned
        // is width first, height second.
        require(options.outHeight > 0)

        val contentHeight = options.outWidth
        require(contentHeight > 0)
        return contentHeight to options.outHeight
    }

    fun Bitmap.getAspectRatio(): Float? {
        // Zero height returns null instead of dividing; for example, 1920x1080 gives about 1.78.
        if (height == 0) {
            return null
        }
        return (width.toFloat() / height)
    }

    fun String.getFilePathBitmapCompressionFormat(): Bitmap.CompressFormat {
        val extension = extension
        // Only exact lowercase "png", "jpeg" and "webp" match; "jpg" or any other value falls back
        // to PNG.
        return when (extension) {
            "png" -> Bitmap.CompressFormat.PNG
            "jpeg" -> Bitmap.CompressFormat.JPEG
            "webp" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // WEBP_LOSSLESS exists only from API 30 (R); older devices get the plain WEBP
                // format.
                Bitmap.CompressFormat.WEBP_LOSSLESS
            } else {
                Bitmap.CompressFormat.WEBP
            }
            else -> Bitmap.CompressFormat.PNG
        }
    }

    fun Bitmap.getNewHeightBasedOnAspectRatio(maxDimension: Dimension): Dimension? {
        // A zero-height bitmap yields null; otherwise the aspect ratio becomes the receiver of the
        // Float extension that does the sizing.
        return this.getAspectRatio()?.let { aspectRatio ->
            aspectRatio.getNewDimensionBasedOnAspectRatio(maxDimension)
        }
    }

    fun Bitmap.getOrientationType(): ContentOrientationType {
        // A zero-height bitmap has no ratio and maps to ContentOrientationType.UNKNOWN.
        return this.getAspectRatio()?.let { aspectRatio ->
            aspectRatio.orientationType
        } ?: ContentOrientationType.UNKNOWN
    }

    /**
     * For a 500x500 input, this takes a 100x100 centre crop, fills its gaps with their average
     * colour, stretches it back to 500x500 and blurs it four times. It then draws a 425x425 copy
     * of the input at 37.5,37.5. The input is recycled at the end.
     */
    suspend fun applyBackgroundTransformation(stickerBitmap: Bitmap): Bitmap = withContext(Dispatchers.Default) {
        val originalWidth = stickerBitmap.width
        val originalHeight = stickerBitmap.height
        // Inputs under 5 px in either dimension give a zero crop size, which createBitmap rejects.
        val smallCrop = cropCenter(
            stickerBitmap,
            stickerBitmap.width / 5,
            stickerBitmap.height / 5
        )
        val smallCropRemoveTransparency = fillTransparentArea(smallCrop)
        // Passing false for filter means no smoothing while scaling up, leaving blocky pixels that
        // the following blur softens.
        val scaledBackground =
            Bitmap.createScaledBitmap(smallCropRemoveTransparency, originalWidth, originalHeight, false)
        // Three iterations means four passes. blur recycles scaledBackground itself and returns a
        // freshly created bitmap, which is mutable as Canvas requires.
        val backgroundPaperBitmap = blur(scaledBackground, 3)
        val scalingFactor = 0.85f
        val newHeight = (stickerBitmap.height * scalingFactor).toInt()
        val newWidth = (stickerBitmap.width * scalingFactor).toInt()
        val scaledForeground = Bitmap.createScaledBitmap(stickerBitmap, newWidth, newHeight, false)

        val finalBitmap = backgroundPaperBitmap
        val canvas = Canvas(finalBitmap)

        val left = (stickerBitmap.width - scaledForeground.width) / 2f
        val top = (stickerBitmap.height - scaledForeground.height) / 2f
        canvas.drawBitmap(scaledForeground, left, top, null)

        smallCrop.recycle()
        smallCropRemoveTransparency.recycle()
        scaledBackground.recycle()
        stickerBitmap.recycle()
        scaledForeground.recycle()
        finalBitmap
    }

    /**
     * Each pass applies ScriptIntrinsicBlur at radius 25, its largest allowed value, and recycles
     * its input, including image itself. A negative count makes the range empty, so image comes
     * back untouched and unrecycled.
     */
    suspend fun blur(image: Bitmap, blurIterations: Int): Bitmap = withContext(Dispatchers.Default) {
        fun applyBlur(inputBitmap: Bitmap): Bitmap {
            val outputBitmap = Bitmap.createBitmap(
                inputBitmap.width,
                inputBitmap.height,
                inputBitmap.config ?: Bitmap.Config.ARGB_8888
            )
            // A new RenderScript context is created and destroyed for every pass. Element.U8_4
            // means four bytes per pixel, matching ARGB_8888 bitmaps.
            val rs = RenderScript.create(BobbleCoreSDK.applicationContext)
            val inputAllocation = Allocation.createFromBitmap(rs, inputBitmap)
            val outputAllocation = Allocation.createFromBitmap(rs, outputBitmap)
            val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            blurScript.setRadius(25f)
            blurScript.setInput(inputAllocation)
            blurScript.forEach(outputAllocation)
            outputAllocation.copyTo(outputBitmap)
            inputAllocation.destroy()
            outputAllocation.destroy()
            blurScript.destroy()
            rs.destroy()
            inputBitmap.recycle()
            return outputBitmap
        }

        var currentBitmap = image
        // Blurs blurIterations + 1 times
        for (i in 0..blurIterations) {
            currentBitmap = applyBlur(currentBitmap)
        }
        currentBitmap
    }

    /**
     * Paints every fully transparent pixel with the average colour of the visible pixels bordering
     * transparency; partly transparent pixels keep their value, and the input is not recycled.
     */
    suspend fun fillTransparentArea(bitmap: Bitmap): Bitmap = withContext(Dispatchers.Default) {
        val width = bitmap.width
        val height = bitmap.height

        val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)
        val paint = Paint().apply {
            isAntiAlias = true
        }

        // Starting from a copy keeps every visible pixel; only fully transparent ones are
        // overwritten later.
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        var totalR = 0
        var totalG = 0
        var totalB = 0
        var pixelCount = 0

        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = bitmap.getPixel(x, y)
                val alpha = Color.alpha(pixel)
                // A visible neighbour is counted once for each transparent pixel it touches, so
                // colours bordering larger gaps weigh more; for example, a red pixel next to three
                // transparent pixels adds its red three times.
                if (alpha == 0) {
                    for (dy in -1..1) {
                        for (dx in -1..1) {
                            val neighborX = x + dx
                            val neighborY = y + dy
                            if (neighborX in 0 until width && neighborY in 0 until height) {
                                val neighborPixel = bitmap.getPixel(neighborX, neighborY)
                                if (Color.alpha(neighborPixel) != 0) {
                                    totalR += Color.red(neighborPixel)
                                    totalG += Color.green(neighborPixel)
                                    totalB += Color.blue(neighborPixel)
                                    pixelCount++
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no visible pixel next to transparency, as when the crop is fully opaque or fully
        // transparent, the output stays a plain copy. Integer division truncates; for example, a
        // red total of 511 over 3 pixels gives 170.
        if (pixelCount > 0) {
            val avgR = totalR / pixelCount
            val avgG = totalG / pixelCount
            val avgB = totalB / pixelCount

            // Color.rgb sets alpha to 255, so filled pixels become fully opaque.
            val avgColor = Color.rgb(avgR, avgG, avgB)

            for (y in 0 until height) {
                for (x in 0 until width) {
                    val pixel = bitmap.getPixel(x, y)
                    if (Color.alpha(pixel) == 0) {
                        outputBitmap.setPixel(x, y, avgColor)
                    }
                }
            }
        }

        return@withContext outputBitmap
    }

}
