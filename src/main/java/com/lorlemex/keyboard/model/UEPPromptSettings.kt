package com.lorlemex.keyboard.model

import androidx.annotation.Keep

@Keep
data class UEPPromptSettings(
    /**
     * default is true
     */
    val enable: Boolean = true,

    /**
     * default is 2
     */
    val maxCount: Int = 2,

    /**
     * default is 21600
     */
    val repeatInterval: Long = 21600,
)
