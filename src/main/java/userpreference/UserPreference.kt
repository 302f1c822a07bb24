package userpreference

import ads.Category
import com.quadarix.smart_suggestions.user_preference.model.Source

/**
 * One category's preference summed over all buckets, with the bucket sources that added to it.
 */
data class UserPreference(
    val category: Category,
    val score: Float,
    val sources: List<Source>,
) {
    /**
     * The normalised category name, the form the ads' categories are compared in.
     */
    val key: String
        get() = category.toString()
}
