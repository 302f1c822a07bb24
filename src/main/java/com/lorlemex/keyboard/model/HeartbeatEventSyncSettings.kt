/*
 * Holds the on/off switch and interval for heartbeat event syncing, deserialized by Gson.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class HeartbeatEventSyncSettings(
    @SerializedName("enable")
    var enable: Boolean = false,
    @SerializedName("interval")
    var interval: Long = 600
)
