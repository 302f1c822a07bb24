/*
 * Connects the ad and smart-suggestion host interface to the keyboard. It forwards UI requests to
 * the KeyboardSwitcher singleton, reads layout, theme, preference and input-field state from other
 * singletons, loads native ads and logs analytics events. It holds no state of its own, so each
 * call reads the singletons as they are when it runs. Several host callbacks are empty or return
 * fixed values.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import android.content.Context
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.lorlemex.keyboard.smartsuggestions.MintAdsDataImpl
import com.lorlemex.keyboard.smartsuggestions.utility.SmartSuggestionsEventUtils
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import ads.NativeAd2
import app.cardtypes.RequestState
import app.language.ActiveLayouts
import app.language.LanguageUtils
import ads3.AdServiceInstance
import ads3.VelviTecHost
import app.share.ShareRequest
import app.suggestions.placement.PlacementManager
import app.util3.getUserAgeGroupAndGender
import nativeads.NativeAdLoader
import app.prefs.AdsPrefs
import app.prefs.AiUiPrefs

class AdsAppInterfaceImpl : VelviTecHost {

    /**
     * Shows the top bars and then tells the switcher not to show the ad-load view; hideTopBars
     * makes the opposite showViewOnAdsLoad call.
     */
    override fun showTopBars() {
        KeyboardSwitcher.getInstance().showTopBars()
        KeyboardSwitcher.getInstance().showViewOnAdsLoad(false)
    }

    /**
     * Keyboard visibility is not changed here; onClose runs at once and the visible flag is
     * ignored.
     */
    override fun setKeyboardVisibility(visible: Boolean, onClose: () -> Unit) {
        onClose()
    }

    /**
     * Reads the affiliate ads resource URI of whichever layout is current when called, and this
     * may be null.
     */
    override suspend fun getDynamicAdsDbFileURI(): String? {
        return ActiveLayouts.getInstance().currentLayout.smartSuggestionsAffiliateAdsResourcesFileURI
    }

    /**
     * Returns the given context unchanged rather than a localized one.
     */
    override fun getLocale(context: Context): Context? = context

    override fun onDismissButtonClicked() {
        KeyboardSwitcher.getInstance().closeSmartSearchView(true)
    }

    override suspend fun getuserAgeAndGender(): Pair<String?, String?> {
        return getUserAgeGroupAndGender()
    }

    /**
     * Any exception from hiding the input method is printed and swallowed; nothing happens when no
     * keyboard is attached.
     */
    override fun hideKeyboard() {
        try {
            KeyboardSwitcher.getInstance().bobbleKeyboard?.requestHideSelf(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns a reason string for the first check that fails, or null when ads may be shown. The
     * checks run in order, so a landscape call with ads disabled yields orientation_landscape, not
     * user_pref_disabled.
     */
    override fun isValidVelviTecConfiguration(context: Context, isPortrait: Boolean): String? {

        return if (!isPortrait) {
            "orientation_landscape"
        } else if (!AdsPrefs.getInstance().isVelviTecEnabled) {
            "user_pref_disabled"
        } else if (AiUiPrefs.getInstance().isUepPermissionViewActive) {
            "permission_uep_view_active"
        } else if (Settings.getInstance().current.mInputAttributes.isJustSecureAndNotIncognito) {
            "pass_field"
        } else null
    }
    /**
     * Wraps each loaded ad in MintAdsDataImpl tagged with the placement id; a null result from the
     * loader becomes an empty list.
     */
    override suspend fun getMiAds(placementId: String, maxAds: Int): List<NativeAd2> {
        return NativeAdLoader.loadNativeAds(
            BobbleApp.getInstance(),
            placementId,
            maxAds
        )?.map { MintAdsDataImpl(it, placementId) } ?: emptyList()
    }

    /**
     * No-op, like postProcessPrivacyPolicy and requestUserPermission below.
     */
    override fun launchPrivacyPolicyDialog() {}

    override fun postProcessPrivacyPolicy(
        privacyPolicy: String?,
        isUserSubscribed: Boolean
    ) {
    }

    /**
     * Treats the app as in the foreground exactly when BobbleApp reports that it is ready.
     */
    override fun isAppInForeground(): Boolean {
        return BobbleApp.getInstance().isReady
    }

    override fun isLightTheme(): Boolean {
        return ThemeIconManager.getInstance().theme.isLightTheme
    }

    override suspend fun requestUserPermission() {}

    override fun setDirectSharingAttributes(
        packages: List<String>,
        textTobeShared: String?,
        timeOfTapping: Long,
        timeOutInMillis: Long,
        internalAdId: Int?,
        deeplinkId: String?,
        sourcePackage: String?
    ) {
        // Only packages, text, tap time and timeout reach the ShareRequest; internalAdId,
        // deeplinkId and sourcePackage are not passed on.
        KeyboardSwitcher.getInstance().setDirectSharingAttributes(
            ShareRequest(
            packages,
            textTobeShared,
            timeOfTapping,
            timeOutInMillis
        )
        )
    }

    /**
     * Not part of the host interface; maps a request state to the matching
     * SmartSuggestionsEventUtils call.
     */
    fun logApiEvents(
        apiRequestStates: RequestState,
        placementId: String,
        apiRequestIdentifier: String,
        category: String,
        provider: String,
        errorMessage: String?,
    ) {
        // Only CALLED, RECEIVED and FAILED are logged; any other state is ignored, and
        // errorMessage is used only for FAILED.
        when (apiRequestStates) {
            RequestState.CALLED -> {
                // Passes fixed literal values alongside the identifiers; category is sent only in
                // this branch.
                SmartSuggestionsEventUtils.apiRequestInitiated(
                    6,
                    "",
                    placementId,
                    apiRequestIdentifier,
                    category,
                    provider,
                    -1,
                    false
                )
            }
            RequestState.RECEIVED -> {
                SmartSuggestionsEventUtils.apiResultReceived(
                    apiRequestIdentifier,
                    "",
                    6,
                    placementId,
                    provider,
                    -1
                )
            }
            RequestState.FAILED -> {
                SmartSuggestionsEventUtils.apiRequestFailed(
                    apiRequestIdentifier,
                    errorMessage
                )
            }
            else -> {
            }
        }
    }

    /**
     * Read again on every access, so it follows the current key pad height.
     */
    override val keyboardHeight: Int
        get() = KeyboardSwitcher.getInstance().keyPadHeight

    override fun isQA(): Boolean = false

    /**
     * Taken from the input attributes of the current settings on each read.
     */
    override val fieldTypeWithHint: String
        get() = Settings.getInstance().current.mInputAttributes.fieldTypeWithHint


    /**
     * Commits the text with the enter action; nothing happens when no keyboard is attached.
     */
    override fun commitTextBullet(textToShare: String) {
        KeyboardSwitcher.getInstance().bobbleKeyboard?.commitTextWithEnterAction(textToShare)
    }

    /**
     * Logs a click event with the active layout's id and language version; it differs from
     * onWordSmartSuggetionDisplayed only in the event name and the index label key.
     */
    override fun onWordSmartSuggetionClicked(
        langCode: String,
        lastWord: String?,
        suggestedText: String,
        indexClicked: Int,
        orientation: String
    ) {
        val activeLayout = ActiveLayouts.getInstance().currentLayout
        // Only the version part of this pair is logged.
        val versionPair =
            LanguageUtils.getLanguageCodesAndVersions(activeLayout)
        EventBuilder()
            .withSessionId(true)
            .withEventName("kb_search_suggestion_clicked")
            .withEventAction("feature")
            .withScreenName("kb_smart_suggestions")
            .withPackageName(true)
            .addLabelParam("orientation", orientation)
            .addLabelParam("suggestion_chosen_index", indexClicked)
            .addLabelParam("suggestion_shown", suggestedText)
            .addLabelParam("text_searched", lastWord)
            .addLabelParam("language_version", versionPair.second)
            .addLabelParam("layout_id", activeLayout.id)
            .addLabelParam("language_code", langCode)
            .log()
    }

    override fun onWordSmartSuggetionDisplayed(
        langCode: String,
        lastWord: String?,
        suggestedText: String,
        indexShown: Int,
        orientation: String
    ) {
        val activeLayout = ActiveLayouts.getInstance().currentLayout
        val versionPair =
            LanguageUtils.getLanguageCodesAndVersions(activeLayout)
        EventBuilder()
            .withSessionId(true)
            .withEventName("kb_search_suggestion_viewed")
            .withEventAction("feature")
            .withScreenName("kb_smart_suggestions")
            .withPackageName(true)
            .addLabelParam("orientation", orientation)
            .addLabelParam("suggestion_shown_index", indexShown)
            .addLabelParam("suggestion_shown", suggestedText)
            .addLabelParam("text_searched", lastWord)
            .addLabelParam("language_version", versionPair.second)
            .addLabelParam("layout_id", activeLayout.id)
            .addLabelParam("language_code", langCode)
            .log()

    }

    /**
     * Marks the shared clipboard state as viewed; nothing here resets it.
     */
    override fun onClipboardViewed() {
        BobbleKeyboardService.clipboardState.isViewed = true
    }

    /**
     * Not part of VelviTecHost, and null whenever there is no keyboard or ad service.
     */
    val placementManager: PlacementManager?
        get() {
            return KeyboardSwitcher.getInstance().bobbleKeyboard?.adService?.adCacheManager
        }
    /**
     * Read again on each access; null when no keyboard or ad service is attached.
     */
    override val adServiceInstance: AdServiceInstance?
        get() {
            return KeyboardSwitcher.getInstance().bobbleKeyboard?.adService
        }

    /**
     * Asks the switcher to show the ad-load view, passing on whether the clipboard and magnifying
     * counts appear.
     */
    override fun hideTopBars(showClipboardCount: Boolean, showMaginfyingCount: Boolean) {
        KeyboardSwitcher.getInstance().showViewOnAdsLoad(true, showClipboardCount, showMaginfyingCount)
    }

    /**
     * Delegates to getuserAgeAndGender, so both host methods return the same pair.
     */
    override suspend fun getuserAgeGroupAndGender(): Pair<String?, String?> {
        return getuserAgeAndGender()
    }

    override fun logClickedArrowToCollapse() {
        SmartSuggestionsEventUtils.clickOnDownArrow()
    }

    /**
     * Both terms checks return true unconditionally, so the host always sees the terms as answered
     * and accepted.
     */
    override fun hasUserRespondedToTermsOfUser(): Boolean {
        return true
    }

    override fun hasUserAcceptedTermsOfUser(): Boolean {
        return true
    }

    /**
     * No-op, as is onCopiedClipShownOnTopRow.
     */
    override fun onTopClipTap(screenName: String){}

    override fun onCopiedClipShownOnTopRow(screenName: String) {}

}
