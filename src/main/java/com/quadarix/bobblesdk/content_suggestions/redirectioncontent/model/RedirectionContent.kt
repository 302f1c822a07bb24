/*
 * Wraps a parsed RedirectionDetailsDTO as a static BobbleContent of type "view_more", exposing its
 * text, deeplink and preview URL and turning off head and OTF support.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

internal class RedirectionContent(
    private val redirectionDetails: RedirectionDetailsDTO,
    private val categoryId: CoreCategoryIdInt?,
) : BobbleContent(-1, BobbleContent.Type.STATIC, Gender.UNISEX, null, categoryId, false) {

    override val aspectRatio: String get() {
        // Only the width side comes from the DTO: an aspectRatio of 1.5 yields "1.5:1".
        return "${redirectionDetails.aspectRatio}:1"
    }

    override val contentType: String get() {
        return "view_more"
    }

    override val previewUrl: String get() {
        // A missing preview URL becomes an empty string.
        return redirectionDetails.previewURL ?: ""
    }

    val text: String
        get() = redirectionDetails.text

    val deeplink: String
        get() = redirectionDetails.deeplink

    override val isHeadSupported: Boolean get() = false

    override val isOtfSupported: Boolean get() = false
}
