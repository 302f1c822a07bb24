/*
 * Adapts an ApiContentCategory from the API into the RemoteCategory shape the UI consumes, reading
 * every value from the wrapped object. name and icon are copied once at construction, while id,
 * limits and preferredCarouselId are re-read on each access, with id wrapping a new
 * CoreCategoryIdInt every time. View-more is enabled for every category.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.local

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiContentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RemoteCategory

/**
 * Represents the [RemoteCategory] representation of the [ApiContentCategory].
 */
internal class LocalContentCategory(private val apiContentCategory: ApiContentCategory) :
    RemoteCategory() {

    override val name: String? = apiContentCategory.name

    override val icon: String? = apiContentCategory.iconImageURL

    override val enableViewMore: Boolean = true

    /**
     * Get the id of the category.
     */
    override val id: CoreCategoryId
        get() = CoreCategoryIdInt(apiContentCategory.id)

    override val initialLimit: Int
        get() = apiContentCategory.paginationDetails.firstLoadLimit

    override val paginationLimit: Int
        get() = apiContentCategory.paginationDetails.limit

    /**
     * Is -1 when the API JSON omitted the field, through ApiContentCategory's default.
     */
    override val preferredCarouselId: Int
        get() = apiContentCategory.preferredCarouselId

    override fun toString(): String {
        return "StickerCategory-$name-$id"
    }
}
