/*
 * Describes one carousel and its items; absent items or aspectRatio keys take their defaults,
 * while absent non-null keys fail decoding.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Carousel(
    val background: Background,
    val id: Int,
    val items: List<Item> = listOf(),
    val type: String,
    val aspectRatio: Double = 1.0,
    val placements: List<String>,
    val contentTypes: List<String>?
)
