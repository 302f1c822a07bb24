/*
 * Holds optional horizontal and vertical Banner settings, both null by default.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class BannerSettings(var horizontal: Banner? = null, var vertical: Banner? = null)
