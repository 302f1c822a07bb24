/*
 * Holds CTA settings read from JSON: a subtitle flag, a configuration string and two optional UI
 * configurations. playStoreVerticalCtaConfigurations is derived from ctaConfiguration through
 * parseConfidenceMode each time an instance is built, and it is marked transient. preloadImages
 * starts Glide preloads for up to four image URLs, taken from the light and dark themes of both UI
 * configurations.
 */
package com.quadarix.smart_suggestions.data.ad_models

import android.content.Context
import com.bumptech.glide.Glide
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import ads.velvitec.CtaDisplayMode
import ads.velvitec.parseConfidenceMode

@JsonClass(generateAdapter = true)
data class PlayStoreTypingStateCtaSettings(
    val shouldShowSubtitle: Boolean = true,
    val ctaConfiguration: String = "high_confidence_with_generic",
    val highConfidenceUiConfiguration: UiConfiguration? = null,
    val genericUiConfiguration: UiConfiguration? = null,
    @Transient
    val playStoreVerticalCtaConfigurations: CtaDisplayMode = parseConfidenceMode(ctaConfiguration)
){

    fun preloadImages(context: Context) {
        if (!GeneralUtils.isValidContextForGlide(context)) {
            return
        }

        // Missing configurations, themes or URLs drop out. For example, if only highConfidence's
        // light theme has a URL, exactly one preload starts.
        val imagesToPreload = listOf(
            highConfidenceUiConfiguration?.lightTheme?.imageUrl,
            highConfidenceUiConfiguration?.darkTheme?.imageUrl,
            genericUiConfiguration?.lightTheme?.imageUrl,
            genericUiConfiguration?.darkTheme?.imageUrl,
        ).filterNotNull()

        imagesToPreload.forEach { url ->
            Glide.with(context).load(url).preload()
        }
    }
}
