package com.quadarix.bobblesdk.content.model.db

/**
 * Head and text details of a shared sticker, kept with its recent entry for the share events.
 * Room stores every field but cacheStatus as a column of the recent sticker's row.
 */
data class ContentEventParams(
    var headId: String? = null,
    var headSource: String? = null,
    var headRelation: String? = null,
    var headGender: String? = null,
    var headType: Int? = null,
    var headAgeRange: String? = null,
    var mascotId: Int? = null,
    var isTranslated: Boolean = false,
    var translationLocale: String? = null,
    var otfText: String? = null,
) {
    var cacheStatus: String? = null
}
