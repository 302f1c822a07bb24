/*
 * Holds a nullable name plus default and override flags, each possibly absent.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KbSetting(
    val name: String?,
    val defaultEnable: Boolean?,
    val overrideUserValue: Boolean?,
)
