package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/**
 * A campaign ad as the v5 ads API sends it, with the hash that identifies this version of the ad.
 * Fields follow [CampaignAdModel]; [HashedCampaignAdJsonAdapter] reads them in this order and
 * every field but id may be absent.
 */
@JsonClass(generateAdapter = true)
data class HashedCampaignAd(
    val id: Int,
    val hash: String? = null,
    val eCpm: Float? = null,
    val impressions: Float? = null,
    val bannerURL: String? = null,
    val clickURL: String? = null,
    val ctaText: String? = null,
    val description: String? = null,
    val actionType: String? = null,
    val iconURL: String? = null,
    val packageFilters: PackageFilters? = null,
    val title: String? = null,
    val appPackageName: String? = null,
    val trackers: AdTrackers? = null,
    val enableInNonTypingState: Boolean? = null,
    val enableInTypingState: Boolean? = null,
    val unNormalisedCategories: List<String?>? = null,
    val appPackageCategory: String? = null,
    val chatbotSettings: ChatbotSettings? = null,
    val providerIconURL: String? = null,
    val iconAspectRatio: Float? = null,
    val providerIconAspectRatio: Float? = null,
    val intentIds: List<Int?>? = null,
    val deeplink: String? = null,
    val titleLong: String? = null,
    val subTitle: String? = null,
    val isDynamic: Boolean? = null,
    val nonTypingStateImpressionDecayCount: Int? = null,
    val provider: String? = null,
    val domainName: String? = null,
    val revenueModel: String? = null,
    val alternateLongTitles: List<String?>? = null,
    val oneBasedFixedPositionIndex: Int? = null,
    val fixedPositionWeightage: Int? = null,
    val storyId: Int? = null,
    val allowDuplication: Boolean? = null,
    val currentPackageFilters: CurrentPackageFilters? = null,
    val whitelistExactKeywords: List<String?>? = null,
    val whitelistAutocompleteKeywords: List<String?>? = null,
    val blacklistExactKeywords: List<String?>? = null,
    val blacklistAutocompleteKeywords: List<String?>? = null,
    val packageBasedData: Map<out String?, AppData?>? = null,
    val whitelistedDuration: List<WhitelistTime?>? = null,
)
