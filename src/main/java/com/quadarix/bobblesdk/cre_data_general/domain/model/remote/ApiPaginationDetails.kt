/*
 * Holds two integers, firstLoadLimit and limit, defaulting to 6 and 12.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ApiPaginationDetails(
    val firstLoadLimit: Int = 6,
    val limit: Int = 12,
)
