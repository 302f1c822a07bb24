package memecategories

import androidx.annotation.RawRes

/**
 * The raw resources that seed the meme screen before the server answers: the category list and
 * the trending searches. A null resource leaves that list without an offline fallback.
 */
data class BobbleMemeUISettings(
    @RawRes val seededCategoryJson: Int?,
    @RawRes val seededSearchTrendJson: Int?
)
