/*
 * Tab category model with an integer id, a required name, and an optional provider name and banner
 * settings, for Moshi.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class TabCategory(
    var id: Int = Int.MIN_VALUE,
    var name: String,
    var providerName: String? = null,
    var bannerSettings: BannerSettings? = null
)
