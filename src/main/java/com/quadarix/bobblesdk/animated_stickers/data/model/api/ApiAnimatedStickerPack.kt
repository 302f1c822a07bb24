/*
 * Only id, name, description and sku lack defaults, so JSON may omit banner, icon, shareURL and
 * the three flags; the two getters follow optional links to one URL each.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

/**
 * Remote model of a Sticker pack
 */
@JsonClass(
    generateAdapter = true
)
data class ApiAnimatedStickerPack (
    var id: Int,
    var name: String?,
    var description: String?,
    var sku : String?,
    var banner: Banner? = null,
    var icon: Icon? = null,
    var shareURL: String? = null,
    var isHeadSupported: Boolean = false,
    var requireUserHead: Boolean = false,
    var allowUserDelete: Boolean? = null
) {

    fun getBannerUrl() = banner?.jpg?.url

    fun getIconUrl() = icon?.png?.url
}
