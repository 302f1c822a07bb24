/*
 * Holds a nullable list of blacklisted strings, null whenever the JSON omits it.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrentPackageFilters(
    val blacklisted: List<String>?,
)
