/*
 * Moshi model that pairs a type string with a data field, which is read and written through the
 * StringWrapper-qualified adapter. @Keep retains the class under shrinking.
 */
package com.quadarix.bobblesdk.content_core.model

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter

@JsonClass(generateAdapter = true)
@Keep
data class ContentType (
    @Json(name = "type")
    val type: String,
    @Json(name = "data")
    @StringWrapper
    val data: StringWrapperAdapter.StringWrapperPojo
)
