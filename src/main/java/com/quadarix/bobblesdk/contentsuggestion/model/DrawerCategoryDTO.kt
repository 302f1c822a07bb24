/*
 * Describes one suggestion drawer category as parsed by Moshi. The id and the name map are
 * required, while pagination, both aspect ratios, the prediction flag and the content types fall
 * back to defaults when absent.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.PaginationDetails
import com.quadarix.bobblesdk.content_suggestions.utils.getContentTypeNames

/**
 * A default argument is evaluated each time it is used, so contentTypes takes the current result
 * of getContentTypeNames() as a list.
 */
@JsonClass(generateAdapter = true)
data class DrawerCategoryDTO(
    val id: Int,
    val name: Map<String, String>,
    val paginationDetails: PaginationDetails? = null,
    val suggestionDrawerAspectRatio: Float = 3.6f,
    val suggestionDrawerContentPlaceholderAspectRatio: Float = 1f,
    val enableContentPrediction: Boolean = false,
    val contentTypes: List<String> = getContentTypeNames().toList()
)
