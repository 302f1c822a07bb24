/*
 * Describes where and how a watermark image is placed: a fixed position, a named corner or an
 * animated timeline, each read from JSON through generated Moshi adapters. Every variant resolves
 * its image through ContentCoreSDK.watermarkInjectorModule, which maps the instance to a local
 * file path. getWaterMarkBitmap decodes that file and falls back to a bundled resource.
 * createScaledBitmap sizes the result to the content width, and watermarkHash turns the URL plus
 * placement fields into a cache key. The mutable fields on the base class are per-instance state
 * that these calls read and update.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import org.json.JSONArray
import org.json.JSONObject

sealed class WatermarkDetails {
    var waterMarkPath: String? = null
    /**
     * Android resource id that is decoded only when no usable file bitmap exists; null means there
     * is no fallback.
     */
    var fallBackResource: Int? = null
    var useCache = false
    /**
     * Set to true only when getWaterMarkBitmap succeeds through fallBackResource, so callers can
     * check it after that call to see which image they got.
     */
    var usedFallBackResource = false

    @JsonClass(generateAdapter = true)
    data class StaticWaterMarkDetails(
        val url: String,
        val x: Float,
        val y: Float,
        val width: Float,
    ) : WatermarkDetails()

    @JsonClass(generateAdapter = true)
    data class CornerAlignedWatermarkDetails(
        val url: String,
        val watermarkPadding: Int,
        val width: Float,
        val corner: String,
        val watermarkPaddingPercent: Float? = null,
        val cornerPlacement: CORNERS =
            when (corner.uppercase()) {
                "TOP_RIGHT" -> CORNERS.TOP_RIGHT
                "TOP_LEFT" -> CORNERS.TOP_LEFT
                "BOTTOM_RIGHT" -> CORNERS.BOTTOM_RIGHT
                "BOTTOM_LEFT" -> CORNERS.BOTTOM_LEFT
                "CENTER_TOP" -> CORNERS.CENTER_TOP
                "CENTER_RIGHT" -> CORNERS.CENTER_RIGHT
                "CENTER_BOTTOM" -> CORNERS.CENTER_BOTTOM
                "CENTER_LEFT" -> CORNERS.CENTER_LEFT
                else -> {
                    // The corner text is uppercased first, so "top_right" still maps to TOP_RIGHT,
                    // while any unrecognised value such as "MIDDLE" ends up at BOTTOM_LEFT.
                    CORNERS.BOTTOM_LEFT
                }
            }
    ) : WatermarkDetails()

    @JsonClass(generateAdapter = true)
    data class AnimatedWaterMarkDetails(
        val path: String,
        val timeline: List<Timeline>,
        val type: String,
        val url: String,
        @Json(name = "z-index") val zIndex: Float
    ) : WatermarkDetails() {
        // Returns an empty array when the module gives no local path; otherwise it returns a
        // one-element array holding the timeline, z-index and resolved path.
        suspend fun getAnimationDetailsForNative(): JSONArray {
            val watermarkAnimationDetails = JSONArray()
            // This local path comes from the module with forceCache true and hides the path
            // property; only this resolved value is written out.
            val path = ContentCoreSDK.watermarkInjectorModule.getWatermarkPath(this, true)
            if (path == null) {
                return watermarkAnimationDetails
            }
            val waterMarkDetails = JSONArray()

            JSONObject().apply {
                val timelineJsonArray = JSONArray()
                this@AnimatedWaterMarkDetails.timeline.forEach {
                    timelineJsonArray.put(JSONObject().apply {
                        put("origin_x", it.origin_x)
                        put("origin_y", it.origin_y)
                        put("left", it.left)
                        put("top", it.top)
                        put("rotation", it.rotation)
                        put("height", it.height)
                        put("width", it.width)
                        put("opacity", it.opacity)
                        // Each keyframe keeps its Timeline field names as JSON keys, and the
                        // keyframes stay in list order.
                        put("time", it.time)

                    })
                }
                put("timeline", timelineJsonArray)
                put("z-index", this@AnimatedWaterMarkDetails.zIndex)
                put("path", path)
                // The type is always written as "watermark", whatever the type property holds.
                put("type", "watermark")
            }.let {
                waterMarkDetails.put(it)
            }

            return waterMarkDetails
        }
    }

    fun getWaterMarkUrl(): String {
        return when (this) {
            is StaticWaterMarkDetails -> this.url
            is AnimatedWaterMarkDetails -> this.url
            is CornerAlignedWatermarkDetails -> this.url
        }
    }

    suspend fun createScaledBitmap(
        contentWidth: Int, watermarkWidthPercent: Float,
        forceCache: Boolean
    ): Bitmap? {

        val waterMarkBitmap = getWaterMarkBitmap(forceCache).getOrNull() ?: return null
        // With contentWidth 1080 and 0.25, the width is 270; a 400x200 source then gets height 200
        // * (270 / 400) = 135, keeping the aspect ratio, and toInt truncates any fraction.
        val waterMarkWidth = (contentWidth * watermarkWidthPercent).toInt()
        val waterMarkHeight =
            (waterMarkBitmap.height * (waterMarkWidth * 1.0f / waterMarkBitmap.width)).toInt()
        val bitmap = Bitmap.createScaledBitmap(
            waterMarkBitmap,
            waterMarkWidth,
            waterMarkHeight,
            false
        )
        // The source bitmap is recycled here, so callers get only the scaled copy; at the same size
        // the scaled bitmap is the source itself and is kept.
        if (bitmap !== waterMarkBitmap) waterMarkBitmap.recycle()
        return bitmap
    }

    suspend fun getWaterMarkBitmap(
        forceCache: Boolean = false,
    ): BobbleResult<Bitmap> {
        var waterMark: Bitmap? = null
        // A null path skips straight to the fallback resource.
        ContentCoreSDK.watermarkInjectorModule.getWatermarkPath(this, forceCache)?.let {
            val waterMarkBitmap = BitmapFactory.decodeFile(it)
            // A file that exists but cannot be decoded also falls through to the fallback.
            if (waterMarkBitmap == null) {
                //Data might be corrupted or partially downloaded
                usedFallBackResource = false
            } else {
                waterMark = waterMarkBitmap
            }
        }

        //Check if fallback has resource
        if (waterMark == null) {
            // This runs only when no file bitmap was obtained, and the flag changes only if the
            // resource decodes.
            fallBackResource?.let { res ->
                val waterMarkBitmap =
                    BitmapFactory.decodeResource(
                        BobbleCoreSDK.applicationContext.resources,
                        res,
                    )
                if (waterMarkBitmap != null) {
                    waterMark = waterMarkBitmap
                    usedFallBackResource = true
                }
            }
        }

        if (waterMark != null) {
            return BobbleResult.success(waterMark!!)
        }
        // Reached when neither the file nor the fallback resource produced a bitmap.
        return BobbleResult.failure("Unable to get Watermark")
    }

    private suspend fun getWaterMarkPath(forceCache: Boolean = false): String? {
        return ContentCoreSDK.watermarkInjectorModule.getWatermarkPath(this)
    }

    /**
     * Computed once per instance on first access, starting from the URL and then adding the fields
     * that decide placement; because these are vals, the key stays valid.
     */
    val watermarkHash: String by lazy {
        val cacheKeyGenerator = CacheGenerator()
        cacheKeyGenerator.process(getWaterMarkUrl())
        when (this) {
            is StaticWaterMarkDetails -> {
                // The processing order is part of the key, so changing it changes the hashes
                // already produced.
                cacheKeyGenerator.process(this.y)
                cacheKeyGenerator.process(this.x)
                cacheKeyGenerator.process(this.width)
            }

            is CornerAlignedWatermarkDetails -> {
                cacheKeyGenerator.process(this.width)
                cacheKeyGenerator.process(this.watermarkPadding)
                cacheKeyGenerator.process(this.corner)
            }

            is AnimatedWaterMarkDetails -> {
                // Only the first keyframe's top, left and width count; an empty timeline leaves a
                // key built from the URL alone.
                this.timeline.getOrNull(0)?.let {
                    cacheKeyGenerator.process(it.top)
                    cacheKeyGenerator.process(it.left)
                    cacheKeyGenerator.process(it.width)
                }
            }
        }
        cacheKeyGenerator.getCacheKey()
    }

    /**
     * Hands this instance to the module so the image can be fetched ahead of getWaterMarkBitmap.
     */
    fun preload() {
        ContentCoreSDK.watermarkInjectorModule.preDownloadWatermark(this)
    }
}
