/*
 * Declares how deeplinks are identified, validated, pre-fetched and opened, mostly as suspend
 * functions that must run in a coroutine. Of the three openDeepLink overloads, only the one taking
 * a DeepLinkHandleSource returns success as a Boolean.
 */
package com.quadarix.bobblesdk.core.deeplink

import android.content.Context

interface DeeplinkInterface {
    suspend fun getDeeplinkId(deeplinkUrl: String): String
    suspend fun openDeepLink(
        context: Context,
        deepLinkUrl: String,
        clickId: String,
        deeplinkSource: DeepLinkHandleSource
    ): Boolean

    suspend fun openDeepLink(
        context: Context,
        deepLinkUrl: String,
        placementString: String,
        clickId: String
    )

    /**
     * By default this drops placementId and forwards to the four-argument overload, so
     * implementers override it only when placement matters.
     */
    suspend fun openDeepLink(
        context: Context,
        deepLinkUrl: String,
        clickId: String,
        placementId: String,
        deeplinkSource: DeepLinkHandleSource
    ) {
        //sub class can override
        openDeepLink(context, deepLinkUrl, clickId, deeplinkSource)
    }

    fun isValidDeeplink(deeplink: String): Boolean

    suspend fun getBobbleDeepLinks(): BobbleDeepLinks

    suspend fun preDownload(deeplinkUrl: String, source: String? = null)

    suspend fun preConversion(urlList: List<String>)

    /**
     * Both defaults answer false unless an implementation overrides them.
     */
    fun isCancellableDeeplink(deeplinkUrl: String): Boolean = false

    suspend fun canShareVideo(deepLinkUrl: String): Boolean = false
}
