/*
 * One share text string, mapped from the JSON key "text".
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

data class ShareTexts(
    @field: SerializedName("text") val text: String
)
