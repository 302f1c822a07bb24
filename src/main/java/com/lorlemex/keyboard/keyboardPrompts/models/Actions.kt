/*
 * Gson-mapped action entry whose properties read the JSON keys of the same names; metadata and
 * displaySettings default to new objects and the rest to null.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.lorlemex.keyboard.model.ads.Trackers
import com.google.gson.annotations.SerializedName

data class Actions(
    @field:SerializedName("deeplink") var deeplink: String? = null,
    @field:SerializedName("type") var type: String? = null,
    @field:SerializedName("metadata") var metadata: Metadata? = Metadata(),
    @field:SerializedName("displaySettings") var displaySettings: DisplaySettings? = DisplaySettings(),
    @field:SerializedName("trackers") var trackers: Trackers? = null
)
