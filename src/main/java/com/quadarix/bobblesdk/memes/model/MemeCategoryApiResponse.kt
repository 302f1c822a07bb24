/*
 * Category list response that cannot be built without categories.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemeCategoryApiResponse(
    val categories: List<BobbleMemeCategory>
) {
    /**
     * Runs on every construction, so parsing an empty categories array throws.
     */
    init {
        if (categories.isEmpty()) throw Exception("Categories Cannot be empty")
    }
}
