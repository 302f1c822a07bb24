/*
 * Prompt text under en and hi keys, each defaulting to an empty string.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class StoryPromptText(


    @SerializedName("en")
    var en: String = "",

    @SerializedName("hi")
    var hi: String = "",

    ) {}
