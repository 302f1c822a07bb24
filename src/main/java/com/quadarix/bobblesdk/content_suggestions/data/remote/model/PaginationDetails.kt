package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonClass
import androidx.paging.PagingConfig

/**
 * Configuration that controls how the pages are loaded.
 *
 * @param pageSize The number of items in each page. (Default: 10)
 * @param enablePlaceholders Whether placeholders are enabled. (Default: true)
 * @param prefetchDistance The prefetch distance passed to the paging configuration. (Default: 3)
 */
@JsonClass(generateAdapter = true)
data class PaginationDetails(
  val pageSize: Int = 10,
  val enablePlaceholders: Boolean = true,
  val prefetchDistance: Int = 3,
) {
  /**
   * The argument order differs from the field order: page size, prefetch distance, then
   * placeholders. With all defaults this gives PagingConfig(10, 3, true).
   */
  fun toPagedListConfig(): PagingConfig = PagingConfig(pageSize, prefetchDistance, enablePlaceholders)
}
