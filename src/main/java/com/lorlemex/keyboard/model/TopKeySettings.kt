/*
 * Holds two flags, both true by default, enabling the setting separately for the first row and for
 * the bottom rows.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TopKeySettings(
    @field:Expose
    @field:SerializedName("enableForBottomRows")
    var enableForBottomRows: Boolean = true,

    @field:Expose
    @field:SerializedName("enableForFirstRow")
    var enableForFirstRow: Boolean = true,
)
