/*
 * Lets a module report meme settings as a Moshi-serializable data class whose defaults (disabled,
 * staggered layout, two columns) apply when a value is omitted.
 */
package com.quadarix.bobblesdk.content_core.interfaces

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.content_core.util.GifWebpExportSettings

interface BobbleMemeModule {
    fun getBobbleMemeSettings(): BobbleMemeSettings

    @JsonClass(generateAdapter = true)
    data class BobbleMemeSettings(
        val enable: Boolean = false,
        val enableDirectSharing: Boolean = false,
        val layout: LayoutManagerType = LayoutManagerType.STAGGERED,
        val columnCount: Int = 2,
        val webpExportSettings: GifWebpExportSettings = GifWebpExportSettings()
    )
}
