/*
 * Holds the generic card's content options; direct sharing is enabled by default.
 */
package com.quadarix.bobblesdk.generic_content_card.model

data class GenericCardContentSetting(
    val enableDirectShare: Boolean = true
)
