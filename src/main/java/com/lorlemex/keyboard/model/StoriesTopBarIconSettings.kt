/*
 * Gson-mapped settings for a top-bar stories icon.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class StoriesTopBarIconSettings(
    @Expose
    @SerializedName("enable")
    var enable: Boolean = true,

    @SerializedName("icon")
    var icon: StoryIcon? = null,

    @SerializedName("openInSOTDView")
    var openInSOTDView: Boolean = false
)
