/*
 * Category for recent items whose first load is sized to the count given at construction, with no
 * pagination.
 */
package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

class RecentCategory(private val currentCount: Int) : CreCategory() {

    override val id: CoreCategoryId
        get() = CoreCategoryIdInt(-1)

    override val preferredCarouselId: Int = -1
    /**
     * For example, RecentCategory(5) asks for 5 items up front and, with paginationLimit 0 and
     * view-more off, no more.
     */
    override val initialLimit: Int
        get() = currentCount
    override val paginationLimit: Int = 0
    override val enableViewMore: Boolean = false

    override fun toString(): String {
        return "RecentCategory"
    }
}
