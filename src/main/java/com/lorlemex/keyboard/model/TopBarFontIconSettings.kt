package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so Kotlin also emits a no-argument constructor.
 */
data class TopBarFontIconSettings(
    /**
     * Font icon, serialized as "icon"
     */
    @field:c_2("icon")
    var fontIcon: FontIcon? = null,
    /**
     * Default textual content category ID, serialized as "defaultTextualContentCategoryId"
     */
    @field:c_2("defaultTextualContentCategoryId")
    var defaultTextualContentCategory: Int = 0,
)
