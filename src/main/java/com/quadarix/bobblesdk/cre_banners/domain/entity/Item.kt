/*
 * One banner item with light and dark image maps, an optional deeplink and optional trackers; type
 * and id are required, and other absent keys take defaults.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import android.graphics.Color
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

@Keep
@JsonClass(generateAdapter = true)
data class Item(
    val additionalDetails: AdditionalDetails = AdditionalDetails(),
    val aspectRatio: Double = 1.0,
    @HexColor val backgroundColor: Int = Color.WHITE,
    val deeplink: BannersDeeplink? = null,
    val imageURL: Map<String, String> = mapOf(),
    val darkThemeImageURL: Map<String, String> = mapOf(),
    val type: String,
    val id: Int,
    val trackers: ContentTrackers? = null,
    val maxCount: Int? = 10
)
