/*
 * Holds the icon aspect ratio and the card texts that computeAttributes measures.
 */
package com.quadarix.smart_suggestions.products_card_ui

import android.text.Spanned

data class ProcessingAttributes(
    val iconAspectRatio: Float,
    val title: Spanned?,
    val subTitle: Spanned?,
    val ctaText: Spanned?
)
