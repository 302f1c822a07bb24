package com.lorlemex.keyboard.keyboardPrompts.models

import com.lorlemex.keyboard.model.ads.Trackers
import com.google.gson.annotations.SerializedName as JsonField

/**
 * Through the constructor, metadata and displaySettings start as empty instances; trackers starts
 * null.
 */
data class Actions(
    @field:JsonField("deeplink") var deeplink: String? = null,
    @field:JsonField("type") var type: String? = null,
    @field:JsonField("metadata") var metadata: Metadata? = Metadata(),
    @field:JsonField("displaySettings") var displaySettings: DisplaySettings? = DisplaySettings(),
    @field:JsonField("trackers") var trackers: Trackers? = null
)
