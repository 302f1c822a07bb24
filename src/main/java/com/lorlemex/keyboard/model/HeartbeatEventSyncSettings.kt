package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as FieldLabel

/**
 * Sync is off unless enabled, and the interval falls back to 600.
 */
data class HeartbeatEventSyncSettings(
    @FieldLabel("enable")
    var enable: Boolean = false,
    @FieldLabel("interval")
    var interval: Long = 600
)
