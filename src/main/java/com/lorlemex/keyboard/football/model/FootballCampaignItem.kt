/*
 * Holds one football campaign: banner and logo images, a click URL, a distribution percentage, the
 * placements it applies to, and deeplinks for banner, logo, score share, match stats and match
 * score, each paired with its own click tracker list. All fields may be null.
 */
package com.lorlemex.keyboard.football.model

import androidx.annotation.Keep
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions
import com.lorlemex.keyboard.model.EnablePromptSettings
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Keep stops code shrinking from removing or renaming the class and its fields. Only actionType
 * has a default, so any Kotlin constructor call must pass every other argument.
 */
@Keep
data class FootballCampaignItem(
    val bannerImageURL : String?,
    val animatedBannerImageURL: String?,
    val clickURL: String?,
    val distributionPercentage : Int?,
    val id: String?,
    val actionType: String? = null,
    val logoImageURL: String?,
    val animatedLogoImageURL : String?,
    val placements : List<String>?,
    val enablePromptSettings: EnablePromptSettings?,
    val text : String?,
    val scoreShareMessage: String?,
    val bannerImpressionTrackers: List<Tracker>?,
    val logoImpressionTrackers: List<Tracker>?,
    val bannerDeeplinkClickTrackers: List<Tracker>?,
    val logoDeeplinkClickTrackers: List<Tracker>?,
    val scoreShareDeeplinkClickTrackers: List<Tracker>?,
    val matchStatsDeeplinkClickTrackers: List<Tracker>?,
    val matchScoreDeeplinkClickTrackers: List<Tracker>?,
    val logoDeeplink: String?,
    val bannerDeeplink: String?,
    val scoreShareDeeplink: String?,
    val matchStatsDeeplink: String?,
    val matchScoreDeeplink: String?,
    val poweredBy: SportsBarDeeplinkActions?,
    val matchStats: Map<String, SportsBarDeeplinkActions>?,
)
