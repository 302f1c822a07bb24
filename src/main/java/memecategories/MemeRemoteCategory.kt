package memecategories

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.cre_ui.model.category.RemoteCategory
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategory

/**
 * A meme category from the server (or the seeded list); its content is fetched by its string id.
 */
class MemeRemoteCategory(
    category: BobbleMemeCategory,
    override val initialLimit: Int = 18,
    override val paginationLimit: Int = 18
) : RemoteCategory() {
    override val id: CoreCategoryId = CoreCategoryIdString(category.id)
    override val name: String? = category.name
    override val icon: String? = null
    override val preferredCarouselId: Int = -1
    override val enableViewMore: Boolean = true
}
