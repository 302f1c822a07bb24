/*
 * Light and dark theme variants of one icon URL; either may be null.
 */
package com.quadarix.bobblesdk.headcreation

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ThemeURL(val light: String?, val dark: String?)
