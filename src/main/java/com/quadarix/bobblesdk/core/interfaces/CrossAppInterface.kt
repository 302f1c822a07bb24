package com.quadarix.bobblesdk.core.interfaces

import android.content.Intent
import android.view.View
import com.androidnetworking.error.ANError
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.deeplink.DeeplinkInterface
import com.quadarix.bobblesdk.core.enums.AppElements
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.pojo.UserCredentials
import com.quadarix.bobblesdk.core.wrapper.BobbleThemeWrapper
import okhttp3.OkHttpClient

/**
 * Gives core code the host app's services without depending on the host app: networking, URLs,
 * event logging, languages, session, credentials, theme, ad identifiers and premium state.
 * Implementers must supply every abstract member. Members with defaults fall back to baseUrl(),
 * baseUrlWithoutVersion(), "en", an empty set or null.
 */
interface CrossAppInterface {

    fun getGson(): Gson
    fun forceSyncEvents()

    fun getCurrentFont(): String
    fun getBasicFont(otfText: String): String
    fun getOkHttpClient(): OkHttpClient
    fun bobblificationUrl(): String

    fun baseUrl(): String
    /**
     * The story and content-suggestion URLs default to baseUrl(), so override them only when they
     * differ.
     */
    fun storyBaseURL(): String = baseUrl()
    fun contentSuggestionBaseURL():String = baseUrl()

    fun baseUrlWithoutVersion(): String
    fun bobbleBaseUrlWithoutVersion(): String = baseUrlWithoutVersion()
    fun getCurrentPackageName(isKeyboardView: Boolean): String
    fun logEvents(eventCategory: String, eventAction: String?, eventLabel: String?, eventValue: String?, isSystemEvent: Boolean)
    fun getVersion(): Int
    fun getAppName(): String
    fun getApiParamsBuilder(): ApiParamsBuilder
    fun getSessionId(isKeyboardView: Boolean): String
    fun getLoginCredentials(): UserCredentials
    fun getActiveLanguageLocale(): String
    fun getActiveKBLanguageLocales(): Set<String> {
        return setOf()
    }
    /**
     * By default merged is ignored and the result is always "en".
     */
    fun getActiveKBLanguageCode(merged: Boolean): String {
        return "en"
    }
    fun getActiveLanguageId(): String
    fun getActiveLanguageLayoutId(): String
    fun getEncryptionManager(): EncryptionManager
    fun sendOpenKeyboardIntent(intent: Intent)
    fun getWebViewCacheConfigSettingsInterface(): WebViewCacheConfigSettingsInterface
    /**
     * This suspends, so it must be called from a coroutine, and it may return null.
     */
    suspend fun getPlacementId(placement: PlacementName) : String?
    fun handleGeneralANErrorResponse(error: ANError, tag: String)
    fun canLogEvents(): Boolean
    fun getCurrentInputText(): String?{
        return null
    }
    fun getAppInviteLink(): String
    fun getAppInviteMessageAndLink(): String
    /**
     * These optional hooks default to null, so callers must handle their absence.
     */
    fun getAppElement(element: AppElements): String? = null
    fun getDeeplinkPrefetchInterface(): DeeplinkInterface? = null
    fun getCurrentThemeWrapper(): BobbleThemeWrapper? = null
    fun logUrl(): String
    fun getLoginInterface(): OtherModuleLoginInterface? = null
    fun performVibration(view: View)
    fun getAdvertisingId(): String
    fun isLimitAdTrackingEnabled(): Boolean
    fun getApiKey(): String
    /**
     * This is nullable and defaults to null, unlike getApiKey(), which every implementation must
     * supply.
     */
    fun getPremiumAccessTokens():String? = null
    fun refreshAfterPremiumStickersSuccess()
    fun refreshPremiumApis()
    fun logException(tag: String, throwable: Throwable)
    fun runInBootAwareMode(runnable: Runnable)
    fun modifyActivityIntentForKeyboard(intent: Intent, @KeyboardDeepLink deepLink: Int?)
}
