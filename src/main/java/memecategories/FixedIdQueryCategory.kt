package memecategories

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory

/**
 * A meme search: its content is found by the query, under the fixed search id "-3" (a string id,
 * as the meme use cases expect).
 */
class FixedIdQueryCategory(
    override val query: String,
    override val initialLimit: Int = 18,
    override val paginationLimit: Int = 18
) : QueryCategory() {
    override val id: CoreCategoryId = CoreCategoryIdString("-3")
    override val preferredCarouselId: Int = -1
    override val enableViewMore: Boolean = true
}
