/*
 * Carries identifiers and tracker lists for one carousel event; every field defaults to null
 * except bannerNature, which defaults to "carousel".
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import com.quadarix.bobblesdk.core.model.Tracker

data class CarouselEvents(
    val bannerId: String? = null,
    val itemId: String? = null,
    val storyId: String? = null,
    val ctaType: String? = null,
    val bannerNature: String = "carousel",
    val permissionName: String? = null,
    val clickTrackers: List<Tracker>? = null,
    val impressionTrackers: List<Tracker>? = null
)
