/*
 * Holds the SDK's core settings. The CrossAppInterface is required at construction. Every other
 * field is mutable, and the nullable ones stay null until a caller assigns them.
 */
package com.quadarix.bobblesdk.core.config

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import okhttp3.OkHttpClient

class BobbleCoreConfig(
    val crossAppInterface: CrossAppInterface,
) {
    var okHttpClient: OkHttpClient? = null
    /**
     * A separate client slot for tracker traffic, set independently of okHttpClient.
     */
    var okHttpClientForTrackers: OkHttpClient? = null
    var contentUiConfig: BobbleContentUiConfig? = null
    var staticContentConfig: BobbleStaticContentConfig? = null
    var animatedContentConfig: BobbleAnimatedContentConfig? = null
    var headConfig: BobbleHeadConfig? = null
    var bigmojiConfig: BigmojiConfig? = null
    var superAppConfig: BobbleSuperAppConfig? = null

    /**
     * Both retry-button ids default to 0, which Android never uses as a valid resource id.
     */
    @StringRes var retryButtonText: Int = 0
    @ColorRes var retryButtonColor: Int = 0

    var smartSuggestionsCoreConfig: SmartSuggestionsCoreConfig? = null
    var fontManager: FontManager? = null
}
