package com.quadarix.bobblesdk.contentsuggestion.repository

import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.core.api.BobbleResult
import zs.f_2

/**
 * Source of the suggestion drawer category list.
 */
internal interface CategoryDrawerRepository {
    @f_2("suggestionDrawerCategories")
    suspend fun fetchCategories(): BobbleResult<CategoryApiResponseDTO>
}
