package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

/**
 * Where custom text is drawn on a pop text sticker; every value may be missing.
 */
data class Position(
    @field: SerializedName("x") val x: Int?,
    @field: SerializedName("y") val y: Int?,
    @field: SerializedName("width") val width: Int?,
    @field: SerializedName("height") val height: Int?
)
