/*
 * Theme values: a text color, a background color and an image URL, each null unless given.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Theme(
    val textColor: String? = null,
    val backgroundColor: String? = null,
    val imageUrl: String? = null
)
