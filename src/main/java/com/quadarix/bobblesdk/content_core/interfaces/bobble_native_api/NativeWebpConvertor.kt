/*
 * Declares conversions between GIF and WebP, resizing, an animation check and watermarking; an
 * implementation supplies most of these. The two modifyAndGetInfo overloads are concrete. Each
 * builds a JSON string with background_color, animation_foreground_character and heads_assets
 * keys, and returns an empty string if building it throws.
 */
package com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.utils.extension
import org.json.JSONArray
import org.json.JSONObject

interface NativeWebpConvertor {
    fun getWebpFromGif(path: String, quality: Float, compressionLevel: Int): String?
    fun getWebpFromWebpResize(
        path: String,
        outputPath: String,
        quality: Float,
        compressionLevel: Int,
        watermarkAssets: JSONArray = JSONArray()
    ): Boolean
    /**
     * This overload writes to outputPath and reports success as a Boolean, while the single-path
     * form returns a nullable String.
     */
    fun getWebpFromGif(
        path: String,
        outputPath: String,
        quality: Float,
        compressionLevel: Int,
        watermarkAssets: JSONArray = JSONArray()
    ): Boolean
    fun getGifFromWebP(inputPath: String, outputPath: String, skipAlternativeFrameCount: Int = 1): Boolean
    /**
     * The nullable Boolean allows a third answer besides yes and no.
     */
    fun isAnimatedWebp(inputPath: String): Boolean?
    fun modifyAndGetInfo(filePath: String, outputHeight: Int, outputWidth: Int, waterMarkDetails: JSONArray): String {
        try {
            val jsonObjectInfo = JSONObject()
            // Both overloads write the same four-zero background_color array.
            jsonObjectInfo.put("background_color", JSONArray().apply {
                put(0)
                put(0)
                put(0)
                put(0)
            })
            jsonObjectInfo.put("animation_foreground_character", JSONObject().apply {
                // The type is the text after the last dot, so "/a/b.webp" gives "webp". A path
                // with no dot yields the whole path, because substringAfterLast returns the input
                // when the delimiter is missing.
                put("type", filePath.substringAfterLast('.'))
                put("path", filePath)
                // The filename is the text after the last slash, so "/a/b.webp" gives "b.webp".
                put("filename", filePath.substringAfterLast('/'))
                put("drawable", waterMarkDetails)
                put("height", outputHeight)
                put("width", outputWidth)
            })
            // heads_assets is always an empty array in both overloads.
            jsonObjectInfo.put("heads_assets", JSONArray())
            return jsonObjectInfo.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // On any Exception the stack trace is printed and "" is returned in place of JSON.
            return ""
        }
    }

    /**
     * In this single-path variant the type is fixed to gif whatever the file's extension, and
     * height and width are both -1.
     */
    fun modifyAndGetInfo(path: String): String {
        try {
            val jsonObjectInfo = JSONObject()
            jsonObjectInfo.put("background_color", JSONArray().apply {
                put(0)
                put(0)
                put(0)
                put(0)
            })
            jsonObjectInfo.put("heads_assets", JSONArray())
            jsonObjectInfo.put("animation_foreground_character", JSONObject().apply {
                put("type", "gif")
                put("path", path)
                // The name comes from System.currentTimeMillis(), so calls within the same
                // millisecond produce equal filenames.
                put("filename", "${System.currentTimeMillis()}.${path.extension}")
                put("height", -1)
                put("width", -1)
            })
            return jsonObjectInfo.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * outputPath defaults to inputPath, so leaving it out writes over the input. Height and width
     * default to -1, matching the placeholders in the single-path modifyAndGetInfo.
     */
    suspend fun applyWatermarkToWebP(
        inputPath: String,
        outputPath: String = inputPath,
        outputHeight: Int = -1,
        outputWidth: Int = -1,
        compressionLevel: Int = 20,
        waterMarkDetails: WatermarkDetails.AnimatedWaterMarkDetails
    ): Boolean

    /**
     * This has the same shape as applyWatermarkToWebP but no compressionLevel parameter.
     */
    suspend fun applyWatermarkToGIF(
        inputPath: String,
        outputPath: String = inputPath,
        outputHeight: Int = -1,
        outputWidth: Int = -1,
        waterMarkDetails: WatermarkDetails.AnimatedWaterMarkDetails
    ): Boolean
}
