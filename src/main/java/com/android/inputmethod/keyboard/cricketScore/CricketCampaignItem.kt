package com.android.inputmethod.keyboard.cricketScore

import com.lorlemex.keyboard.model.ImpressionTracker

/**
 * Data class representing a Cricket Campaign Item
 */
data class CricketCampaignItem(
    val bannerImageURL: String?,
    val clickTrackers: List<ClickTracker>?,
    val clickURL: String?,
    val distributionPercentage: Int?,
    val id: String?,
    val impressionTrackers: List<ImpressionTracker>?,
    val logoImageURL: String?,
    val placements: List<String>?,
    val text: String?
)
