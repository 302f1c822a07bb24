/*
 * Internal category-mode settings, holding only a set of content type strings.
 */
package com.quadarix.bobblesdk.cre_ui.model

internal data class CategoryModeSettings(
    val contentTypes: Set<String>,
)
