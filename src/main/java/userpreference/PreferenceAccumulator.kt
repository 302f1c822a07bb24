package userpreference

import com.quadarix.smart_suggestions.user_preference.model.Source

/**
 * Running weighted score and sources of one category while buckets are combined.
 */
class PreferenceAccumulator(
    var score: Float,
    val sources: ArrayList<Source>,
)
