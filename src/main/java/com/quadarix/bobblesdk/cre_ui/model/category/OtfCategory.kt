/*
 * Query-driven category with fixed int id -2, 18-item default limits, no preferred carousel, and
 * view-more enabled.
 */
package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

class OtfCategory(
    override val query: String,
    override val initialLimit: Int = 18,
    override val paginationLimit: Int = 18
) : QueryCategory() {

    /**
     * A new CoreCategoryIdInt(-2) is built on each access.
     */
    override val id: CoreCategoryId
        get() = CoreCategoryIdInt(-2)

    override val preferredCarouselId: Int = -1
    override val enableViewMore: Boolean = true
}
