/*
 * Moshi-parsed category record from the API; preferredCarouselId falls back to -1 when the JSON
 * omits it.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiContentCategory(
    val id: Int,
    val name: String?,
    val iconImageURL: String?,
    val paginationDetails: ApiPaginationDetails,
    val preferredCarouselId: Int = -1
)
