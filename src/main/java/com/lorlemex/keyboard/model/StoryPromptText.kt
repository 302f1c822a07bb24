package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

/**
 * Holds only en and hi text; either defaults to empty.
 */
@Keep
data class StoryPromptText(


    @c_2("en")
    var en: String = "",

    @c_2("hi")
    var hi: String = "",

    ) {}
