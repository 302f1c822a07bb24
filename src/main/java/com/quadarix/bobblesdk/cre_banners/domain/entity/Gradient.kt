/*
 * Three gradient colors read through the HexColor-qualified adapter; each defaults to -1, which as
 * an ARGB int is opaque white.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

@Keep
@JsonClass(generateAdapter = true)
data class Gradient(
    @HexColor val centerColor: Int = -1,
    @HexColor val endColor: Int = -1,
    @HexColor val startColor: Int = -1
)
