/*
 * Moshi model for one placement: a string-to-string package map under "packages" and optional ad
 * settings under "adsSettings", both defaulting when missing.
 */
package com.quadarix.smart_suggestions.initializations

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig

@JsonClass(generateAdapter = true)
data class PlacementItem(
    @Json(name = "packages")
    val packageLists: Map<String, String> = emptyMap(),
    @Json(name = "adsSettings")
    val velviTecConfig: VelviTecConfig? = null,
)
