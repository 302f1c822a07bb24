/*
 * Holds a separate limit for the first load alongside a general limit.
 */
package com.quadarix.bobblesdk.cre_ui.model

internal data class PaginationDetails(
    val firstLoadLimit: Int,
    val limit: Int,
)
