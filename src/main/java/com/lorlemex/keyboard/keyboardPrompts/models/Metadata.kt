/*
 * Carries Gson-mapped prompt metadata: search string, URL, package name, share message, UTM values
 * and a drawer category id.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to null when its key is missing, and the nullable Int keeps a missing
 * category id distinct from 0.
 */
data class Metadata(
    @SerializedName("searchString")
    var searchString: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("packageName")
    var packageName: String? = null,
    @SerializedName("productShareMessage")
    var productShareMessage: String? = null,
    @SerializedName("utmCampaign")
    var utmCampaign: String? = null,
    @SerializedName("utmMedium")
    var utmMedium: String? = null,
    @SerializedName("utmSource")
    var utmSource: String? = null,
    @SerializedName("suggestionDrawerCategoryId")
    var suggestionDrawerCategoryId: Int? = null
)
