/*
 * Holds one generic content card read from JSON. `id` is the only required field; every other
 * field is nullable or has a default: both booleans default to false and `watermarkType` defaults
 * to null. The `deeplink` field carries a `Deeplink` qualifier with source `genericCard`, so Moshi
 * parses it with the adapter registered for that qualifier.
 */
package com.quadarix.bobblesdk.generic_content_card.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink
import com.quadarix.bobblesdk.genericcontent.model.ShareTexts

@JsonClass(generateAdapter = true)
data class GenericCardContentDTO(
        val id: String,
        val aspectRatio: Float?,
        val assetURL: String?,
        val assetWidthPercentage: Float?,
        val backgroundColor: ThemeBasedColor?,
        val body: String?,
        val bodyTextColor: ThemeBasedColor?,
        @Deeplink("genericCard")
        val deeplink: String?,
        val subTextColor: ThemeBasedColor?,
        val subtext: String?,
        val title: String?,
        val titleTextColor: ThemeBasedColor?,
        val shareTexts: List<ShareTexts>?,
        val enableShareTextInKeyboard:Boolean = false,
        val clickTrackers: List<Tracker>?,
        val impressionTrackers: List<Tracker>?,
    val watermarkType:String?=null,
    val enableWatermark: Boolean = false)
