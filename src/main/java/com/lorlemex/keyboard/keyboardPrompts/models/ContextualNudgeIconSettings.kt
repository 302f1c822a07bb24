package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Counts default to 2, 100 and 10; the times stay null when absent.
 */
data class ContextualNudgeIconSettings(
    @field:JsonField("repeatSessionCount") var repeatSessionCount: Int = 2,
    @field:JsonField("maxCount") var maxCount: Int = 100,
    @field:JsonField("dailyMaxCount") var dailyMaxCount: Int = 10,
    @field:JsonField("icon") var icon: Icon? = null,
    @field:JsonField("startTime") var startTime: String? = null,
    @field:JsonField("endTime") var endTime: String? = null
)
