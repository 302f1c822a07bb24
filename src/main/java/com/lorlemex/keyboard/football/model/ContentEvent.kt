/*
 * Describes one piece of match content that a Moshi-generated adapter reads from JSON, with its
 * media URLs, display text, timing and trackers.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * The JSON keys webpUrl and gifUrl fill the sticker fields, a missing displayDurationMs becomes
 * 15000, and only contentType can change after parsing.
 */
@JsonClass(generateAdapter = true)
data class ContentEvent(
    val code: String?,
    val contentId: String?,
    val teamId: String?,
    val url: String?,
    @Json(name = "webpUrl")
    val stickerWebpUrl: String?,
    @Json(name = "gifUrl")
    val stickerGifUrl: String?,
    val displayDurationMs: Int = 15000,
    val brandCampaignId: String?,
    val event: String?,

    var contentType: String?,

    val icon: String?,
    val title: String?,
    val subtitle1: String?,
    val subtitle2: String?,
    val tapToShareTimeoutMs: Long?,
    val impressionTrackers: List<Tracker>?,
    val shareTrackers: List<Tracker>?,
    val deeplink: String?,
)
