/*
 * Immutable data for one story ad: identifiers, source and revenue details, tracker lists, and
 * click or deep-link targets. Only adProvider, which defaults to internal_ad, and deepLinkSource
 * have default values.
 */
package com.quadarix.bobblesdk.core.story_ads

import com.quadarix.bobblesdk.core.model.Tracker

data class VelviTecStoryResponsePayload(
    val storyId: Int,
    val packageName: String,
    val adPackageName: String,
    val adCategory: String,
    val adProvider: String = "internal_ad",
    val internalAdId: String,
    val adIndex: Int,
    val adPartner: String,
    val domainName: String,
    val revenueModel: String,
    val placementId: String,
    val adIdentifierId: String,
    val impressionTrackers: List<Tracker>?,
    val clickTrackers: List<Tracker>?,
    val deepLinkSource: String? = null,
    val actionType: String,
    val clickUrl: String?,
    val deepLink: String?,
)
