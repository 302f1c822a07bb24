/*
 * Declares the Retrofit GET endpoint for suggestion drawer categories, wrapping its response in a
 * BobbleResult.
 */
package com.quadarix.bobblesdk.contentsuggestion.repository

import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.core.api.BobbleResult
import retrofit2.http.GET

interface CategoryDrawerRepository {
    @GET("suggestionDrawerCategories")
    suspend fun fetchCategories(): BobbleResult<CategoryApiResponseDTO>
}
