/*
 * Optional display settings for an icon, read from JSON; every field is nullable, so absent keys
 * become null, and backgroundColor goes through the HexColor qualifier.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

@JsonClass(generateAdapter = true)
data class IconDetails(
    @HexColor val backgroundColor: Int?,
    val height: Int?,
    val width: Int?,
    val radius: Float?,
    val bottomMargin: Float?,
    val horizontalMargin: Float?,
    val position: String?,
    val appearanceDelayInMs: Long?,
    val contentVisibility: Boolean?
)
