/*
 * Bundles the mutable state of one web-search or share flow: the field, URLs, intent, source,
 * campaign, prompt and share target. A value of -1 or an empty string marks an unset field.
 */
package com.lorlemex.keyboard.custom.webSearch

import android.content.Intent

data class IntentData(
    var fieldId: Int = -1,
    var isGeneralField: Boolean = true,
    var mCurrentUrl:String = "",
    val mIntentFilter: Intent = Intent(),
    var comesFrom: String? = null,
    var brandCampaignId: String? = null,
    var promptId:Int = -1,
    var packageNameToShare: String? = null,
    var clickUrl: String? = null,
    var shareUrl: String? = null,
    var isShortUrlAPICalled :Boolean = false
)
