/*
 * Wraps preferences as a map from String to a map from String to
 * UserPreferenceBucket.PreferenceProperties, with a Moshi JSON adapter.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket

@JsonClass(generateAdapter = true)
class UserPreferenceData(
    val preferences: Map<String, Map<String, UserPreferenceBucket.PreferenceProperties>>
)
