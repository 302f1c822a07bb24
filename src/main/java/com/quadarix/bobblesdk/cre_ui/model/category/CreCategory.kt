/*
 * Describes a category the content UI loads: its core id, carousel preference, initial and
 * pagination limits, and view-more flag.
 */
package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId

abstract class CreCategory {
    abstract val id: CoreCategoryId
    val categoryName: String? = null
    abstract val preferredCarouselId: Int
    abstract val initialLimit: Int
    abstract val paginationLimit: Int
    abstract val enableViewMore: Boolean
}
