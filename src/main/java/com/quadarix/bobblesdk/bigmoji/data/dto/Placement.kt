/*
 * Holds four required values, left, top, url and width, each read and written under the JSON key
 * of the same name.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Placement(
    @Json(name = "left")
    var left: Float,
    @Json(name = "top")
    var top: Float,
    @Json(name = "url")
    var url: String,
    @Json(name = "width")
    var width: Float
)
