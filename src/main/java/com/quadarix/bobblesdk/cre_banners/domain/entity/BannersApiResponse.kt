/*
 * Top-level response; a missing carousels key decodes to an empty list.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class BannersApiResponse(
    val carousels: List<Carousel> = listOf()
)
