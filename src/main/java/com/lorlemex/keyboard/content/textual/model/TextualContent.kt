/*
 * Describes one textual content item: text, attribution, an image URL with its aspect ratio, a
 * share URL, a view type, an action, trackers, card texts, CTAs and a nextToken string. The
 * companion constants list the three view type values.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep

import com.lorlemex.keyboard.model.ads.Trackers

@Keep
data class TextualContent(
    var id: Int = Int.MIN_VALUE,
    var text: String? = null,
    var attributionText: String? = null,
    var imageURL: String? = null,
    var imageAspectRatio: Float = 0f,
    var shareURL: String? = null,
    var viewType: String? = null,
    var action: Action? = null,
    var trackers: Trackers? = null,
    var cardTexts: List<CardTexts>? = ArrayList(),
    var ctas: List<Ctas>? = null,
    var nextToken: String = ""
) {
    companion object {
        const val VIEW_TYPE_IMAGE = "image"
        const val VIEW_TYPE_TEXT = "text"
        const val VIEW_TYPE_CARD = "card"
    }
}
