/*
 * Holds an optional custom-text position, read from the JSON key "position".
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

data class CustomTextDetails(
    @field: SerializedName("position") val position:Position?
)
