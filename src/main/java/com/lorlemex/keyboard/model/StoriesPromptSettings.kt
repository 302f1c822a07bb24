package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

/**
 * maxCount has no default, so every construction must supply it.
 */
@Keep
data class StoriesPromptSettings(
    @a_2
    @c_2("enable")
    var enable: Boolean = true,

    @c_2("maxCount")
    var maxCount: Int,

    @c_2("text")
    var text: StoryPromptText? = null,
)
