/*
 * Groups the FixedWidthUrl model, a pair of nullable URLs that Moshi reads and writes through a
 * generated adapter.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

/**
 * Container for [FixedWidth] related classes
 *
 */
class FixedWidth {
    @JsonClass(generateAdapter = true)
    data class FixedWidthUrl(
        val url: String?,
        val withoutTextUrl: String?,
    )
}
