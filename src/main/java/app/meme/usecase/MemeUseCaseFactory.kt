/*
 * Supplies the meme implementation of each use case the content UI asks for, and builds a new
 * instance on every call. Only the category list and trending search use cases get values from the
 * UI settings: the seeded JSON resources used as offline fallbacks. The other use cases take no
 * arguments.
 */
package app.meme.usecase

import com.quadarix.bobblesdk.cre_ui.interfaces.UseCaseFactory
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import memecategories.BobbleMemeUISettings

class MemeUseCaseFactory(private val bobbleMemeUISettings: BobbleMemeUISettings) : UseCaseFactory() {
    override fun getCategoryListUseCase(): GetCategoryListUseCase {
        // seededCategoryJson becomes the fallback resource ID, and a null or non-positive value
        // turns the bundled fallback off.
        return MemeCategoryListUseCase(bobbleMemeUISettings.seededCategoryJson)
    }

    override fun getContentUseCase(): GetContentUseCase {
        return MemeGetContentUseCase()
    }

    override fun getRecentUseCase(): GetRecentUseCase {
        return RecentMemeUseCase()
    }

    override fun getSearchCategoryUseCase(): GetSearchCategoryUseCase {
        return MemeSearchCategoryUseCase()
    }

    override fun getSearchUseCase(): SearchContentUseCase {
        return MemeSearchUseCase()
    }

    override fun getTrendingSearchUseCase(): GetTrendingSearchUseCase {
        // Trending search receives its own seeded resource from the same settings object.
        return MemeTrendingSearchUseCase(bobbleMemeUISettings.seededSearchTrendJson)
    }
}
