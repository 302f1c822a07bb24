/*
 * Carries settings for a contextual nudge icon, which Gson reads from JSON keys such as action,
 * enable and icon.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName
import com.quadarix.bobblesdk.core.model.Tracker

data class ContextualNudgeIconSettings(
    @SerializedName("action") var actions: Actions? = null,
    @SerializedName("brandCampaignId") var brandCampaignId: String? = null,
    @SerializedName("contextualNudgeAnimationCount") var contextualNudgeAnimationCount: Int = 0,
    @SerializedName("contextualNudgeIconAnimationDuration") var contextualNudgeIconAnimationDuration: Long = 0,
    @SerializedName("enable") var enable: Boolean = false,
    @SerializedName("icon") var icon: Icon? = null,
    @SerializedName("deeplink") var deeplink: String? = null,
    @SerializedName("clickTrackers") var clickTrackers: List<Tracker>? = null,
    @SerializedName("impressionTrackers") var impressionTrackers: List<Tracker>? = null

)
