/*
 * Pairs a content panel banner with a type and a display aspect ratio.
 */
package app.banner2

import com.lorlemex.keyboard.model.ContentPanelBanners

data class MintBanner(
    val contentPanelBanners: ContentPanelBanners,
    val type: Int,
    val aspectRatio: String = "1344:450"
)
