package com.quadarix.bobblesdk.content.stickerCreator.dynamic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

/**
 * Recolours a sticker's character mask so the character matches the user's head.
 */
internal object MaskImageProcessor {

    /**
     * A copy of sourceBitmap in which each pixel close to a template colour takes that template's
     * replacement colour, keeping the pixel's alpha. A template's replacement is the replacement
     * colour stored under the same key, else the one stored under the head's face tone. A pixel
     * is close when no colour channel differs by more than minimumSimilarityRequired percent.
     * Null when no template colour has a usable replacement.
     */
    fun replaceColors(
        applicationContext: Context,
        sourceBitmap: Bitmap,
        templateColors: Map<String, String>,
        replacementColors: Map<String, String>,
        faceToneId: String?,
        minimumSimilarityRequired: Int
    ): Bitmap? {
        val replacements = templateColors.mapNotNull { (key, template) ->
            val replacement = replacementColors[key] ?: faceToneId?.let { replacementColors[it] }
            runCatching { Color.parseColor(template) to Color.parseColor(replacement) }.getOrNull()
        }
        if (replacements.isEmpty()) return null
        val tolerance = 255 * minimumSimilarityRequired / 100
        val width = sourceBitmap.width
        val pixels = IntArray(width * sourceBitmap.height)
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, sourceBitmap.height)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            val match = replacements.firstOrNull { (template, _) ->
                abs(Color.red(pixel) - Color.red(template)) <= tolerance &&
                    abs(Color.green(pixel) - Color.green(template)) <= tolerance &&
                    abs(Color.blue(pixel) - Color.blue(template)) <= tolerance
            } ?: continue
            pixels[i] = (pixel and 0xFF000000.toInt()) or (match.second and 0x00FFFFFF)
        }
        return Bitmap.createBitmap(pixels, width, sourceBitmap.height, Bitmap.Config.ARGB_8888)
    }

    /**
     * colorBitmap with its alpha taken from alphaBitmap, scaled to the same size: from its alpha
     * channel when it has one, else from its grey level.
     */
    fun applyAlpha(alphaBitmap: Bitmap, colorBitmap: Bitmap): Bitmap {
        val width = colorBitmap.width
        val height = colorBitmap.height
        val mask = if (alphaBitmap.width == width && alphaBitmap.height == height) alphaBitmap
        else Bitmap.createScaledBitmap(alphaBitmap, width, height, true)
        val colors = IntArray(width * height)
        val alphas = IntArray(width * height)
        colorBitmap.getPixels(colors, 0, width, 0, 0, width, height)
        mask.getPixels(alphas, 0, width, 0, 0, width, height)
        val fromAlphaChannel = mask.hasAlpha()
        for (i in colors.indices) {
            val alpha = if (fromAlphaChannel) Color.alpha(alphas[i]) else Color.red(alphas[i])
            colors[i] = (alpha shl 24) or (colors[i] and 0x00FFFFFF)
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888)
    }
}
