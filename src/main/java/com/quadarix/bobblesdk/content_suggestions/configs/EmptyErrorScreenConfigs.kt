/*
 * Holds the drawable resource, message and button text for an error screen.
 */
package com.quadarix.bobblesdk.content_suggestions.configs

data class EmptyErrorScreenConfigs(
    val errorDrawableResId: Int,
    val errorText: String,
    val ctaText: String
)
