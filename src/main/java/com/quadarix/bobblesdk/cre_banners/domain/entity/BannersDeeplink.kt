/*
 * Holds two optional link strings, app and keyboard, each read through the Deeplink-qualified
 * Moshi adapter.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.Deeplink

@Keep
@JsonClass(generateAdapter = true)
data class BannersDeeplink(
    @Deeplink val app: String?,
    @Deeplink val keyboard: String?
)
