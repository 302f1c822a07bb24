/*
 * Describes one asset entry of a wig. overrideAlpha and assetPath are var, so they can be changed
 * after construction, while the other fields stay fixed.
 */
package com.quadarix.bobblesdk.content_core.model.wig

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.commondata.Accessories
import com.quadarix.bobblesdk.content_core.model.commondata.Anchors

@JsonClass(generateAdapter = true)
data class WigInfo(
    val accessories: Accessories?,
    val anchors: Anchors?,
    val filename: String?,
    val type: String?,
    val url: String?,
    var overrideAlpha: Boolean?,
    var assetPath: String?
)
