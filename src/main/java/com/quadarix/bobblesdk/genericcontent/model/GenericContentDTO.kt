/*
 * Models one generic content item read from JSON by Moshi. It has a required id and asset URL,
 * optional tracking and call-to-action data, and four trailing sharing and watermark properties
 * whose defaults apply when the JSON omits them.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink

/**
 * Moshi generates an adapter for this class, and each Deeplink-annotated string goes through the
 * adapter registered for that qualifier.
 */
@JsonClass(generateAdapter = true)
data class GenericContentDTO(
    val id: Int,
    @Deeplink(source = "generic")
    val assetDeeplink: String?,
    val assetURL: String,
    val assetAspectRatio: Float?,
    val assetClickTrackers: List<Tracker>?,
    val cta: Cta?,
    val iconImageURL: String?,
    val impressionTrackers: List<Tracker>?,
    val enableShareTextInKeyboard: Boolean = false,
    val shareTexts: List<ShareTexts>? = null,
    val watermarkType: String? = null,
    val enableWatermark: Boolean = false
) {
    /**
     * A Cta needs a deeplink and a text, while its colors and click trackers may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Cta(
        val backgroundColor: ThemeBasedColor?,
        val clickTrackers: List<Tracker>?,
        @Deeplink(source = "generic")
        val deeplink: String,
        val text: String,
        val textColor: ThemeBasedColor?
    )
}
