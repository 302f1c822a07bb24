/*
 * Holds optional packages and textMessage plus a required triggerTimeoutInMs, read by
 * ChatbotSettingsJsonAdapter.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatbotSettings(
    val packages: List<String>?,
    val textMessage: String?,
    val triggerTimeoutInMs: Long
)
