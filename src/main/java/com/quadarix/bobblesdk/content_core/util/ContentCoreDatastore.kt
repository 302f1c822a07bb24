/*
 * Holds persisted content-core settings: cache size limits in bytes, share-text limits and timing,
 * and package lists. Each property is a BobbleDataStore delegate read by its string key, falling
 * back to the given default. The three list settings are serialized with BobbleCoreSDK.moshi
 * through listOfStringType, with enableInMemoryCache off.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object ContentCoreDatastore : BobbleDataStore("content-core") {
    /**
     * 150 × 1024 × 1024 = 157,286,400 bytes, kept as Long to match longData.
     */
    const val DEFAULT_RAW_RESOURCES_CACHE_SIZE_BYTES = 150L * 1024 * 1024
    const val DEFAULT_VIDEO_CACHE_SIZE_BYTES = 100L * 1024 * 1024
    const val DEFAULT_FONTS_RESOURCES_CACHE_SIZE_BYTES = 20L * 1024 * 1024
    const val DEFAULT_STORY_RESOURCES_CACHE_SIZE_BYTES = 50L * 1024 * 1024
    // Declared ahead of the delegates so it is set before contentType reads it
    private val DEFAULT_CONTENT_TYPES_FOR_SHARE_TEXTS = listOf(
        "poptext",
        "emojiSticker",
        "movieGif",
        "meme",
        "sticker",
        "animatedSticker",
        "bigmoji",
        "generic",
        "genericCard",
        "youmoji"
    )

    val rawResourcesCacheSizeBytes by longData("rawResourcesCacheSizeBytes", DEFAULT_RAW_RESOURCES_CACHE_SIZE_BYTES)
    val videoCacheSizeBytes by longData("videoCacheSizeBytes", DEFAULT_VIDEO_CACHE_SIZE_BYTES)
    /**
     * The stored key is "fontCacheSizeBytes", not the property name; changing it would stop
     * existing stored values from being read.
     */
    val fontsCacheSizeBytes by longData("fontCacheSizeBytes", DEFAULT_FONTS_RESOURCES_CACHE_SIZE_BYTES)
    val storiesCacheSizeBytes by longData("storiesCacheSizeBytes", DEFAULT_STORY_RESOURCES_CACHE_SIZE_BYTES)
    val contentType by listOfStringType.complexData(
        "contentType",
        moshi = BobbleCoreSDK.moshi,
        enableInMemoryCache = false,
        defaultValue = DEFAULT_CONTENT_TYPES_FOR_SHARE_TEXTS
    )
    val dailyMaxCount by intData("dailyMaxCount", Int.MAX_VALUE)
    /**
     * startTime and endTime default to null, so callers must handle a missing value.
     */
    val endTime by stringData("endTime", null)
    val maxCount by intData("maxCount", Int.MAX_VALUE)
    val repeatShareCount by intData("repeatShareCount", 1)
    val shareTexts by stringData("shareTexts", null)
    val startTime by stringData("startTime", null)
    val staticContentEnabledPackages by listOfStringType.complexData(
        "staticContentEnabledPackages",
        moshi = BobbleCoreSDK.moshi,
        enableInMemoryCache = false,
        defaultValue = emptyList<String>()
    )
    /**
     * Backed by the key "customBackgroundEnabledPackages", which differs from the property name;
     * stored data lives under that key.
     */
    val blurredBackgroundStaticContentEnabledPackages by listOfStringType.complexData(
        "customBackgroundEnabledPackages",
        moshi = BobbleCoreSDK.moshi,
        enableInMemoryCache = false,
        defaultValue = emptyList<String>()
    )

}
