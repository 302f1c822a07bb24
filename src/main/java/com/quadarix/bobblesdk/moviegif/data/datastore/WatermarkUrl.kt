package com.quadarix.bobblesdk.moviegif.data.datastore

import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * Watermark of custom movie GIF stickers as MovieGifConfig stores it: its url, kept as JSON.
 */
data class WatermarkUrl(val url: String) {
    fun toJson(): String = BobbleCoreSDK.moshi.adapter(WatermarkUrl::class.java).toJson(this)
}
