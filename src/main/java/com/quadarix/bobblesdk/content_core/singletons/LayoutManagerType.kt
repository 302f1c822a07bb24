/*
 * Layout kinds, read from JSON by Moshi as "grid" or "staggered".
 */
package com.quadarix.bobblesdk.content_core.singletons

import com.squareup.moshi.Json

enum class LayoutManagerType {

    @Json(name = "grid")
    GRID,

    @Json(name = "staggered")
    STAGGERED

}
