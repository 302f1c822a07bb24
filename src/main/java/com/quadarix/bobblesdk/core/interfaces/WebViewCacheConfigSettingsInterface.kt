package com.quadarix.bobblesdk.core.interfaces

/**
 * The app's settings for pre-caching web view resources.
 */
interface WebViewCacheConfigSettingsInterface {
    fun shouldEnableWebViewCaching(): Boolean

    val webViewPreCacheMaxSizeInKb: Long
}
