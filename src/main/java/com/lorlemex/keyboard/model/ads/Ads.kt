package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName as FieldLabel
import com.squareup.moshi.JsonClass

/**
 * Only packageFilters lacks a default, so every constructor call must pass it, even as null. The
 * display flags default to true, so the ad is enabled in both typing and non-typing states unless
 * told otherwise. The request, placement and provider-icon fields default to empty strings rather
 * than null.
 */
data class Ads(
    @FieldLabel("id")
    var id: Int? = null,
    @FieldLabel("title")
    var title: String? = null,
    @FieldLabel("description")
    var description: String? = null,
    @FieldLabel("ctaText")
    var ctaText: String? = null,
    @FieldLabel("ctaTextColor")
    var ctaTextColor: String? = null,
    @FieldLabel("ctaBackgroundColor")
    var ctaBackgroundColor: String? = null,
    @FieldLabel("iconURL")
    var iconURL: String? = null,
    @FieldLabel("iconAspectRatio")
    var iconAspectRatio: Int? = null,
    @FieldLabel("bannerURL")
    var bannerURL: String? = null,
    @FieldLabel("bannerAspectRatio")
    var bannerAspectRatio: Int? = null,
    @FieldLabel("clickURL")
    var clickURL: String? = null,
    @FieldLabel("actionType")
    var actionType: String? = null,
    @FieldLabel("appPackageName")
    var appPackageName: String? = null,
    @FieldLabel("enableInTypingState")
    var enableInTypingState: Boolean = true,
    @FieldLabel("enableInNonTypingState")
    var enableInNonTypingState: Boolean = true,
    @FieldLabel("persistAd")
    var persistAd: Boolean? = null,

    @FieldLabel("packageFilters")
    val packageFilters: PackageFilters?,

    @FieldLabel("trackers")
    var trackers: Trackers? = null,

    @FieldLabel("categories")
    var categories: ArrayList<String>? = null,

    @FieldLabel("api_request_identifier")
    var apiRequestIdentifier: String = "",

    @FieldLabel("placement_id")
    var placementId: String = "",

    @FieldLabel("isViewed")
    var isViewed: Boolean = false,

    @FieldLabel("chatbotSettings")
    var chatbotSettings: ChatbotSettings? = null,

    @FieldLabel("providerIconURL")
    var providerIconURL : String = ""

) {
    // Moshi generates this adapter at build time. With no labels on the properties, the JSON keys
    // must match the property names exactly. Either list may be absent and then reads as null.
    @JsonClass(generateAdapter = true)
    data class PackageFilters(
        val blacklisted: List<String>?,
        val whitelisted: List<String>?
    )
}
