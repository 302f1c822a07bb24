/*
 * Gson-mapped limits for a contextual nudge icon: the repeat session count, overall cap and daily
 * cap default to 2, 100 and 10, while the icon and start and end times are optional.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

data class ContextualNudgeIconSettings(
    @field:SerializedName("repeatSessionCount") var repeatSessionCount: Int = 2,
    @field:SerializedName("maxCount") var maxCount: Int = 100,
    @field:SerializedName("dailyMaxCount") var dailyMaxCount: Int = 10,
    @field:SerializedName("icon") var icon: Icon? = null,
    @field:SerializedName("startTime") var startTime: String? = null,
    @field:SerializedName("endTime") var endTime: String? = null
)
