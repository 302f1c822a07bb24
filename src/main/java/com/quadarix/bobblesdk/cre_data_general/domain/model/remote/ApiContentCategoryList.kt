/*
 * Wraps the category array from the API; construction throws when the list is empty.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiContentCategoryList(
    val categories: List<ApiContentCategory>
) {
    init {
        if (categories.isEmpty()) {
            throw Exception("categories field is empty")
        }
    }
}
