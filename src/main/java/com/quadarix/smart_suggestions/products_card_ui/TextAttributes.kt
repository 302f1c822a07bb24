/*
 * Holds the line counts and font sizes of one accepted try in measureTextAttributes.
 */
package com.quadarix.smart_suggestions.products_card_ui

data class TextAttributes(
    val titleLineCount: Int,
    val subTitleLineCount: Int,
    val titleFontSize: Float,
    val subTitleFontSize: Float
)
