package com.quadarix.bobblesdk.poptext.model

import ae.c_2

/**
 * Both fields are non-null; color stays a raw string, unparsed here.
 */
data class Font(
    @field: c_2("color") val color: String,
   @field: c_2("url") val url: String
)
