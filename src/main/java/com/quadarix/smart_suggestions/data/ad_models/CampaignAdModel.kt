/*
 * Holds one ad campaign as decoded from JSON by a Moshi-generated adapter, with defaults filling
 * any optional keys that are absent. After decoding, the constructor derives cached values from
 * the raw fields: plain-text titles with markup and punctuation removed, normalised category
 * strings, and a zero-based fixed slot. Marked with @Transient, these derived values are built
 * from the raw fields rather than read from JSON. Eligibility is re-evaluated on each read against
 * the whitelisted time windows.
 */
package com.quadarix.smart_suggestions.data.ad_models

import ads.Category
import ads.velvitec.ScriptTagHandler
import ads.velvitec.trimPunctuation
import ads.toSpanned
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The short JSON keys such as fPi and pCp are renamed to readable properties here. The
 * htmlConvertedTitles default can read title, titleLong and subTitle only because those parameters
 * come earlier in the list. Each text is rendered through ScriptTagHandler with resize tags
 * ignored, then trimmed of punctuation, and a null source stays null.
 */
@JsonClass(generateAdapter = true)
data class CampaignAdModel(
    val bannerURL: String?,
    val clickURL: String?,
    val ctaText: String?,
    val description: String?,
    val actionType: String?,
    val iconURL: String?,
    val id: Int,
    @Json(name = "installedPackageFilters")
    val packageFilters: PackageFilters?,
    val title: String? = null,
    val appPackageName: String?,
    val trackers: AdTrackers?,
    val enableInNonTypingState: Boolean = true,
    val enableInTypingState: Boolean = true,
    @Json(name = "categories") val unNormalisedCategories: List<String> = emptyList(),
    val appPackageCategory: String?,
    val chatbotSettings: ChatbotSettings?,
    val providerIconURL: String? = null,
    val iconAspectRatio: Float = 1f,
    val providerIconAspectRatio: Float = 1f,
    val intentIds: List<Int> = emptyList(),
    val deeplink: String? = null,
    val titleLong: String? = null,
    val subTitle: String? = null,
    val isDynamic: Boolean = false,
    val nonTypingStateImpressionDecayCount: Int? = null,
    val provider: String? = null,
    val domainName: String? = null,
    val revenueModel: String? = null,
    val alternateLongTitles: List<String>? = null,
    @Json(name = "fPi") val oneBasedFixedPositionIndex: Int? = null,
    @Json(name = "fPw") val fixedPositionWeightage: Int = 1,
    @Json(name = "pCp") val eCpm: Float = 0f,
    @Json(name = "pCi") val impressions: Float = 0f,
    @Json(name = "strId") val storyId: Int? = null,
    val allowDuplication: Boolean = false,
    val currentPackageFilters: CurrentPackageFilters? = null,
    val whitelistExactKeywords: List<String> = emptyList(),
    val whitelistAutocompleteKeywords: List<String> = emptyList(),
    val blacklistExactKeywords: List<String> = emptyList(),
    val blacklistAutocompleteKeywords: List<String> = emptyList(),
    @Transient
    val htmlConvertedTitles: HtmlConvertedTitles = HtmlConvertedTitles(
        title = title?.toSpanned(ScriptTagHandler(ignoreResizeTag = true))?.toString()?.trimPunctuation(),
        titleLong = titleLong?.toSpanned(ScriptTagHandler(ignoreResizeTag = true))?.toString()?.trimPunctuation(),
        subTitle = subTitle?.toSpanned(ScriptTagHandler(ignoreResizeTag = true))?.toString()?.trimPunctuation()
    ),
    val packageBasedData: Map<String, AppData> = emptyMap(),
    val whitelistedDuration: List<WhitelistTime> = emptyList()
) {
    // Each raw category string is wrapped in Category and converted back with toString. This runs
    // once per instance, keeping the original list order.
    @Transient
    val normalisedCategories: List<String> =
        unNormalisedCategories.map { Category(it).toString() }

    // Converts the one-based server index to zero-based, so fPi 3 gives 2, while a missing fPi
    // stays null.
    @Transient
    val fixedPositionIndex: Int? = oneBasedFixedPositionIndex?.minus(1)

    /**
     * Eligible while the current time lies in one of the whitelisted windows, or always when there
     * are none.
     */
    val isEligible: Boolean
        get() = whitelistedDuration.isEmpty() || whitelistedDuration.any { it.isWithinWindow() }
}
