package com.quadarix.bobblesdk.poptext.model

import ae.c_2

/**
 * Wraps a single string, so each share text is its own object.
 */
data class ShareTexts(
    @field: c_2("text") val text: String
)
