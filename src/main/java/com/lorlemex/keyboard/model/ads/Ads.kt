/*
 * Holds one ad as delivered in JSON: its text, its call-to-action colours, its icon and banner,
 * where a click leads, and when it may be shown. Each field's JSON key is set for Gson, while the
 * nested package filter is read through a Moshi adapter.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

/**
 * Every property except packageFilters has a default, so code that builds an Ads itself must
 * always pass packageFilters. It is also the one read-only property; the rest can be changed after
 * creation.
 */
data class Ads(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("ctaText")
    var ctaText: String? = null,
    @SerializedName("ctaTextColor")
    var ctaTextColor: String? = null,
    @SerializedName("ctaBackgroundColor")
    var ctaBackgroundColor: String? = null,
    @SerializedName("iconURL")
    var iconURL: String? = null,
    @SerializedName("iconAspectRatio")
    var iconAspectRatio: Int? = null,
    @SerializedName("bannerURL")
    var bannerURL: String? = null,
    @SerializedName("bannerAspectRatio")
    var bannerAspectRatio: Int? = null,
    @SerializedName("clickURL")
    var clickURL: String? = null,
    @SerializedName("actionType")
    var actionType: String? = null,
    @SerializedName("appPackageName")
    var appPackageName: String? = null,
    @SerializedName("enableInTypingState")
    var enableInTypingState: Boolean = true,
    @SerializedName("enableInNonTypingState")
    var enableInNonTypingState: Boolean = true,
    @SerializedName("persistAd")
    var persistAd: Boolean? = null,

    @SerializedName("packageFilters")
    val packageFilters: PackageFilters?,

    @SerializedName("trackers")
    var trackers: Trackers? = null,

    @SerializedName("categories")
    var categories: ArrayList<String>? = null,

    @SerializedName("api_request_identifier")
    var apiRequestIdentifier: String = "",

    @SerializedName("placement_id")
    var placementId: String = "",

    @SerializedName("isViewed")
    var isViewed: Boolean = false,

    @SerializedName("chatbotSettings")
    var chatbotSettings: ChatbotSettings? = null,

    @SerializedName("providerIconURL")
    var providerIconURL : String = ""

) {
    // Moshi generates an adapter for this class, and either list is null when its key is missing
    // from the JSON.
    @JsonClass(generateAdapter = true)
    data class PackageFilters(
        val blacklisted: List<String>?,
        val whitelisted: List<String>?
    )
}
