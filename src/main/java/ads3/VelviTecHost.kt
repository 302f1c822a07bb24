/*
 * Declares what the hosting keyboard must supply to ad and suggestion code. That covers the
 * AdServiceInstance, UI state such as keyboard height and theme, and suspending lookups for ads,
 * user data and permissions. It also covers callbacks for clips, top bars, privacy terms, direct
 * sharing and suggestion events. The interface holds no state and leaves all behaviour to
 * implementations.
 */
package ads3

import android.content.Context
import ads.NativeAd2

interface VelviTecHost {

    /**
     * This is nullable, so callers must handle a host that has no ad service.
     */
    val adServiceInstance: AdServiceInstance?

    val keyboardHeight: Int
    fun isAppInForeground(): Boolean
    fun isQA(): Boolean

    fun isLightTheme(): Boolean

    fun commitTextBullet(text: String)

    fun getLocale(context: Context): Context?

    suspend fun getDynamicAdsDbFileURI(): String?

    suspend fun requestUserPermission()

    suspend fun getMiAds(placementId: String, maxAds: Int): List<NativeAd2>

    fun onTopClipTap(clipValue: String)

    fun logClickedArrowToCollapse()

    val fieldTypeWithHint: String?

    fun isValidVelviTecConfiguration(context: Context, isPortrait: Boolean): String?

    fun launchPrivacyPolicyDialog()

    fun hasUserRespondedToTermsOfUser(): Boolean

    fun hasUserAcceptedTermsOfUser(): Boolean

    fun postProcessPrivacyPolicy(editorInfo: String?, isSignificant: Boolean)

    fun onDismissButtonClicked()

    fun onClipboardViewed()

    fun onCopiedClipShownOnTopRow(clipText: String)

    fun hideTopBars(noHeightChange: Boolean, isPortrait: Boolean)

    fun showTopBars()

    fun hideKeyboard()

    fun setKeyboardVisibility(isVisible: Boolean, onColumnSuggestionsViewSizeChange: () -> Unit)

    /**
     * Either element of the returned pair may be null.
     */
    suspend fun getuserAgeAndGender(): Pair<String?, String?>

    suspend fun getuserAgeGroupAndGender(): Pair<String?, String?>

    /**
     * The packages and the two timings are required; the other sharing attributes may be null.
     */
    fun setDirectSharingAttributes(
        packages: List<String>,
        textTobeShared: String?,
        timeOfTapping: Long,
        timeOutInMillis: Long,
        internalAdId: Int?,
        deeplinkId: String?,
        sourcePackage: String?
    )

    /**
     * This shares its parameter list with onWordSmartSuggetionDisplayed, and only word may be
     * null.
     */
    fun onWordSmartSuggetionClicked(
        dataSourceName: String,
        word: String?,
        searchQueryType: String,
        position: Int,
        userQueryKey: String
    )

    fun onWordSmartSuggetionDisplayed(
        dataSourceName: String,
        word: String?,
        searchQueryType: String,
        position: Int,
        userQueryKey: String
    )


}
