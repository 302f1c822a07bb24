/*
 * Holds an ad's optional appId, two URLs and a string-keyed name map; toString gives appId, or
 * clickURL when appId is null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DummyAdData(
    val appId: String?,
    val clickURL: String,
    val iconURL: String,
    val name: Map<String, String>
) {
    override fun toString(): String {
        return appId ?: clickURL
    }
}
