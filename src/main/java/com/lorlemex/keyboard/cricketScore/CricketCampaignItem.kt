/*
 * Holds the settings of one cricket campaign: banner and logo images with light and dark theme
 * variants, deeplinks for the banner, logo, score share, match stats and match score, each with
 * its own tracker list, plus placements, a distribution percentage and prompt settings. Every
 * property is nullable, so users of the class must handle any field being absent.
 */
package com.lorlemex.keyboard.cricketScore

import androidx.annotation.Keep
import com.lorlemex.keyboard.model.EnablePromptSettings
import com.quadarix.bobblesdk.core.model.Tracker

@Keep
data class CricketCampaignItem(
    val bannerImageURL: String?,
    val clickURL: String?,
    val distributionPercentage: Int?,
    val id: String?,
    val bannerImpressionTrackers: List<Tracker>?,
    val logoImpressionTrackers: List<Tracker>?,
    val bannerDeeplinkClickTrackers: List<Tracker>?,
    val logoDeeplinkClickTrackers: List<Tracker>?,
    val scoreShareDeeplinkClickTrackers: List<Tracker>?,
    val matchStatsDeeplinkClickTrackers: List<Tracker>?,
    val matchScoreDeeplinkClickTrackers: List<Tracker>?,
    val logoImageURL: String?,
    val placements: List<String>?,
    val scoreShareMessage: String?,
    val lightThemeBannerImageURL: String?,
    val darkThemeBannerImageURL: String?,
    val lightThemeLogoImageURL: String?,
    val darkThemeLogoImageURL: String?,
    val enablePromptSettings: EnablePromptSettings?,
    val text: String?,
    val logoDeeplink: String?,
    val bannerDeeplink: String?,
    val scoreShareDeeplink: String?,
    val matchStatsDeeplink: String?,
    val matchScoreDeeplink: String?,
    val matchStats: Map<String, SportsBarDeeplinkActions>?,
    val poweredBy: SportsBarDeeplinkActions?,
)
