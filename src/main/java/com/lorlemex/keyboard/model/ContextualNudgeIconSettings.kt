package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Off by default (enable is false). The count and duration default to zero, and the object, string
 * and tracker-list fields default to null rather than empty.
 */
data class ContextualNudgeIconSettings(
    @c_2("action") var actions: Actions? = null,
    @c_2("brandCampaignId") var brandCampaignId: String? = null,
    @c_2("contextualNudgeAnimationCount") var contextualNudgeAnimationCount: Int = 0,
    @c_2("contextualNudgeIconAnimationDuration") var contextualNudgeIconAnimationDuration: Long = 0,
    @c_2("enable") var enable: Boolean = false,
    @c_2("icon") var icon: Icon? = null,
    @c_2("deeplink") var deeplink: String? = null,
    @c_2("clickTrackers") var clickTrackers: List<Tracker>? = null,
    @c_2("impressionTrackers") var impressionTrackers: List<Tracker>? = null

)
