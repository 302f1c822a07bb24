/*
 * Holds a server error's numeric code and text, read from the JSON keys errorCode and
 * errorDescription.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiExceptionBody(
    @Json(name = "errorCode") val errorCode: Int,
    @Json(name = "errorDescription") val errorMessage: String
)
