package com.quadarix.bobblesdk.poptext.model

import ae.c_2

/**
 * radius, x and y are whole numbers; no range is checked here.
 */
data class Shadow(
    @field: c_2("color") val color: String,
    @field: c_2("radius") val radius: Int,
    @field: c_2("x") val x: Int,
    @field: c_2("y") val y: Int
)
