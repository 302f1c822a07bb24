package com.quadarix.bobblesdk.poptext.model

import ae.c_2

/**
 * position is nullable, so any reader must handle a missing position.
 */
data class CustomTextDetails(
    @field: c_2("position") val position:Position?
)
