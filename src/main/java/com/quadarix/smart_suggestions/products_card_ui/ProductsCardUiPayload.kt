/*
 * Holds the card content: an icon and a sub-type icon with their aspect ratios, plus the title,
 * subtitle and CTA texts.
 */
package com.quadarix.smart_suggestions.products_card_ui

import android.text.Spanned

data class ProductsCardUiPayload(
    val iconUrl: String?,
    val title: Spanned?,
    val subTitle: Spanned?,
    val ctaText: Spanned?,
    val iconAspectRatio: Float,
    val subTypeIcon: String?,
    val subTypeIconAspectRatio: Float

)
