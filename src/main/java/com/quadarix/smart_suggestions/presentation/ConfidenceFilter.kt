package com.quadarix.smart_suggestions.presentation

/**
 * Change payload sent when only the typed text of a row changed; the holders rebind their titles
 * against it.
 */
internal data class ConfidenceFilter(
    val typedText: String,
)
