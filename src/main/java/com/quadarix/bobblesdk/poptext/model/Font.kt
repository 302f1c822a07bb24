/*
 * Font colour and download URL, both non-null strings mapped from JSON.
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

data class Font(
    @field: SerializedName("color") val color: String,
   @field: SerializedName("url") val url: String
)
