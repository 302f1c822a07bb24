/*
 * Holds three settings named by JSON keys, and maxCount alone lacks a default, so every
 * constructor call must supply it.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class StoriesPromptSettings(
    @Expose
    @SerializedName("enable")
    var enable: Boolean = true,

    @SerializedName("maxCount")
    var maxCount: Int,

    @SerializedName("text")
    var text: StoryPromptText? = null,
)
