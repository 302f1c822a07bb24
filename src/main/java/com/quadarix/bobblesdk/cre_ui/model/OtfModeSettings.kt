/*
 * Content-type set plus pagination details; UiSettings uses this type for search mode too.
 */
package com.quadarix.bobblesdk.cre_ui.model

internal data class OtfModeSettings(
    val contentTypes: Set<String>,
    val paginationDetails: PaginationDetails,
)
