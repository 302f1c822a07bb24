/*
 * Query-driven category with fixed int id -3, 18-item default limits, no preferred carousel, and
 * view-more enabled.
 */
package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

class SearchCategory(
    override val query: String,
    override val initialLimit: Int = 18,
    override val paginationLimit: Int = 18
) : QueryCategory() {

    override val id: CoreCategoryId = CoreCategoryIdInt(-3)
    override val preferredCarouselId: Int = -1
    override val enableViewMore: Boolean = true
}
