package com.quadarix.bobblesdk.content_core.model

/**
 * Used for passing pagination related params like offset, limit
 *
 * @property offset Index at which data should be fetched
 * @property limit Maximum number items that should be fetched after [offset]
 */
data class PaginationParams(
    val offset: Int,
    val limit: Int
)
