/*
 * Holds a banner's deeplink, type and url, each null unless set.
 */
package com.lorlemex.keyboard.model

data class ContentPanelBanners(
    var deeplink: String? = null,
    var type: String? = null,
    var url: String? = null
)
