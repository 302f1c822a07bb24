/*
 * Gson-mapped settings where packages and textMessage may be null, while triggerTimeoutInMs is a
 * non-null Long.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName

data class ChatbotSettings(
    @field:SerializedName("packages")
    var packages: List<String>?,
    @field:SerializedName("textMessage")
    var textMessage: String?,
    @field:SerializedName("triggerTimeoutInMs")
    var triggerTimeoutInMs: Long
)
