/*
 * Wraps a parsed generic-card DTO as static BobbleContent, so the content core can show and share
 * it like other content. The constructor arguments are copied into private fields, and each
 * overridden property reads from those fields or from the DTO on every access, so nothing is
 * cached or recomputed. The only values derived here are the share texts, the aspect ratio and the
 * preview URL.
 */
package com.quadarix.bobblesdk.generic_content_card.mandate

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentDTO

/**
 * The base content id is the DTO's hashCode, so any two DTOs that hash equally produce cards with
 * the same id.
 */
class GenericCardContent(
    genericCardContent: GenericCardContentDTO,
    categoryName: String?,
    categoryId: CoreCategoryId?,
    isFromPrediction: Boolean,
    isDarkTheme: Boolean?,
) : BobbleContent(
    genericCardContent.hashCode(),
    type = Type.STATIC,
    contentCoreCategoryId = categoryId,
    isFromPrediction = isFromPrediction
) {
    private val genericCardContentDto = genericCardContent
    private val categoryNameValue = categoryName
    private val fromPrediction = isFromPrediction
    private val darkThemeValue = isDarkTheme

    override val shareTexts: List<String>? get() {
        // Keeps only each entry's text field; a missing list stays null instead of becoming empty.
        return genericCardContentDto.shareTexts?.map { it.text }
    }

    val genericCardContent: GenericCardContentDTO get() {
        return genericCardContentDto
    }

    val darkTheme: Boolean? get() {
        return darkThemeValue
    }

    // Falls back to the default ratio when the card has no positive aspect ratio
    override val aspectRatio: String get() {
        // For example, a ratio of 1.5 gives "1.5:1", while 0, -2 or null all give "2.6:1".
        return genericCardContentDto.aspectRatio?.takeIf { it > 0 }?.let {
            "${it}:1"
        } ?: "2.6:1"
    }

    override val categoryName: String? get() {
        return categoryNameValue
    }

    override val contentType: String get() {
        return "genericCard"
    }

    override val enableShareTextInKeyboard: Boolean get() = genericCardContentDto.enableShareTextInKeyboard

    override val impressionTrackers: List<Tracker>? get() {
        return genericCardContentDto.impressionTrackers
    }

    override val previewUrl: String get() {
        // A missing asset URL becomes an empty string, so callers never see null here.
        return genericCardContentDto.assetURL.orEmpty()
    }

    override val shareTrackers: List<Tracker>? get() {
        // Share events report the DTO's click trackers, because the DTO has no separate
        // share-tracker list.
        return genericCardContentDto.clickTrackers
    }

    override val isFromPrediction: Boolean get() {
        return fromPrediction
    }

    /**
     * Head and OTF features are turned off for every generic card, whatever the DTO holds.
     */
    override val isHeadSupported: Boolean get() {
        return false
    }

    override val isOtfSupported: Boolean get() = false
}
