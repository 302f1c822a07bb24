/*
 * Holds three optional title strings, each null by default, for Moshi codegen.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HtmlConvertedTitles(
    val title: String? = null,
    val titleLong: String? = null,
    val subTitle: String? = null
)
