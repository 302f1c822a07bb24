package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin also emits a no-argument constructor.
 */
data class TopBarFontIconSettings(
    /**
     * Font icon, serialized as "icon"
     */
    @field:SerializedName("icon")
    var fontIcon: FontIcon? = null,
    /**
     * Default textual content category ID, serialized as "defaultTextualContentCategoryId"
     */
    @field:SerializedName("defaultTextualContentCategoryId")
    var defaultTextualContentCategory: Int = 0,
)
