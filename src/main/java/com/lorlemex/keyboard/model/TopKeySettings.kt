package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both flags default to true; constructing with no arguments enables both.
 */
data class TopKeySettings(
    @field:a_2
    @field:c_2("enableForBottomRows")
    var enableForBottomRows: Boolean = true,

    @field:a_2
    @field:c_2("enableForFirstRow")
    var enableForFirstRow: Boolean = true,
)
