/*
 * Holds one call-to-action from a story ad as read by Moshi, with short JSON keys mapped onto
 * readable properties.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ctaType is derived from type and not read from JSON. Only the exact string click gives CLICK, so
 * Click or any other value gives SHARE.
 */
@JsonClass(generateAdapter = true)
data class Cta (
    val type: String,
    val text: String,
    @Json(name = "txtc")
    val textColor: String,
    @Json(name = "bgcr")
    val backgroundColor: String,
    @Json(name = "isrc")
    val iconSource: String?,
    @Json(name = "iasc")
    val iconAspectRatio: String?,
    @Json(name = "dplk")
    val deeplink: String?,
    @Json(name = "curl")
    val clickUrl: String?,
    @Json(name = "stxt")
    val shareText: String?,
    @Json(name = "surl")
    val shareUrl: String?,
    @Json(name = "spkg")
    val sharePackageName: String? = null,
    @Transient
    val ctaType: ElviZoAction = if (type == "click") ElviZoAction.CLICK else ElviZoAction.SHARE
)
