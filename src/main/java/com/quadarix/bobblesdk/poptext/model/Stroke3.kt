/*
 * Gson-mapped stroke setting with a nullable colour string and integer width.
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

data class Stroke3(
    @SerializedName("color")
    val color: String?,
    @SerializedName("width")
    val width: Int
)
