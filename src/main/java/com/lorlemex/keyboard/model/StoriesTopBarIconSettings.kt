package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

/**
 * Defaults when unset: enable starts true, icon null, openInSOTDView false.
 */
@Keep
data class StoriesTopBarIconSettings(
    @a_2
    @c_2("enable")
    var enable: Boolean = true,

    @c_2("icon")
    var icon: StoryIcon? = null,

    @c_2("openInSOTDView")
    var openInSOTDView: Boolean = false
)
