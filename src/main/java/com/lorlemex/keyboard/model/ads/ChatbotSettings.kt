package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName as FieldLabel

/**
 * triggerTimeoutInMs is a non-null Long; only packages and textMessage may be null.
 */
data class ChatbotSettings(
    @field:FieldLabel("packages")
    var packages: List<String>?,
    @field:FieldLabel("textMessage")
    var textMessage: String?,
    @field:FieldLabel("triggerTimeoutInMs")
    var triggerTimeoutInMs: Long
)
