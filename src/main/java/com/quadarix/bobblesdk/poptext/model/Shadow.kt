/*
 * Text shadow with a colour string, an integer radius, and x and y offsets, mapped from JSON.
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

data class Shadow(
    @field: SerializedName("color") val color: String,
    @field: SerializedName("radius") val radius: Int,
    @field: SerializedName("x") val x: Int,
    @field: SerializedName("y") val y: Int
)
