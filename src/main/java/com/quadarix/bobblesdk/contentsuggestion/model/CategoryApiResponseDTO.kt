/*
 * Wraps the category list from a response, and construction throws a plain Exception when that
 * list is empty.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

data class CategoryApiResponseDTO(
    val categories : List<DrawerCategoryDTO>
)
{
    init {
        if (categories.isEmpty()) {
            throw Exception("Category Cannot Be Empty")
        }
    }
}
