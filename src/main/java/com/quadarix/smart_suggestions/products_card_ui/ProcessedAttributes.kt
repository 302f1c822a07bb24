/*
 * Holds the width, font sizes and line limits chosen for the card text.
 */
package com.quadarix.smart_suggestions.products_card_ui

data class ProcessedAttributes(
    val titleMaxLine: Int,
    val subtitleMaxLines: Int,
    val maxWidth: Int,
    val titleFontSizeInPx: Float,
    val subTitleFontSizeInPx: Float
)
