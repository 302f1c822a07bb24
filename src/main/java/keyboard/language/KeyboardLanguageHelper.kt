/*
 * Picks the keyboard layout that onboarding should preselect and stores it in LanguagePrefs as the
 * base language code, where -1 means nothing has been chosen. The candidate list comes from the
 * Xiaomi MIUI region property when that property is present. Otherwise it comes from the
 * suggested-languages API, with a fixed list built from the device country when the API fails or
 * suggests no known default. The getters read the stored code back and map it through
 * DEFAULT_LANGUAGES.
 */
package keyboard.language

import android.os.Build
import app.languages.LanguageApi
import app.prefs.LanguagePrefs
import app.prefs.UserPrefs
import app.util3.Logger
import app.util3.StringUtils2
import app.util3.Utils
import com.androidnetworking.error.ANError
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.custom.webSearch.JavaReflect
import com.lorlemex.keyboard.languages.data.network.model.ApiSuggestedLanguageSchema
import com.lorlemex.keyboard.languages.data.network.model.OnboardingKeyboardLanguageLayouts
import io.reactivex.Single

object KeyboardLanguageHelper {
    private val TAG = KeyboardLanguageHelper::class.java.simpleName

    /**
     * Each entry is (languageId, layoutId, code). Every base code stored by this object is one of
     * these layoutIds (1, 34 or 115), and the !! lookups below rely on that.
     */
    private val DEFAULT_LANGUAGES = listOf(
        LanguageLayout(1, 1, "en"),
        LanguageLayout(96, 115, "pt_BR"),
        LanguageLayout(28, 34, "in")
    )


    /**
     * When forcedEnglish is true the region is ignored, so the result is always the default branch
     * with base 1. Regions are matched ignoring case. Any region other than ID or BR, including an
     * empty string, falls to the default branch.
     */
    private fun buildLayoutsForRegion(forcedEnglish: Boolean, region: String): Pair<Int, List<OnboardingKeyboardLanguageLayouts>> {

        val regionCode = if (forcedEnglish) "EN" else region
        val layouts = mutableListOf<OnboardingKeyboardLanguageLayouts>()
        var baseLanguageCode : Int = 1
        when {
            regionCode.equals("ID", ignoreCase = true) -> {
                baseLanguageCode = 34
                layouts.add(OnboardingKeyboardLanguageLayouts(34, true))
                layouts.add(OnboardingKeyboardLanguageLayouts(223, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(222, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(221, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(220, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(217, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(216, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(219, false))
            }

            regionCode.equals("BR", ignoreCase = true) -> {
                baseLanguageCode = 115
                layouts.add(OnboardingKeyboardLanguageLayouts(115, true))
                layouts.add(OnboardingKeyboardLanguageLayouts(102, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(101, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(116, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(135, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(136, false))
            }

            else -> {
                layouts.add(OnboardingKeyboardLanguageLayouts(1, true))
                layouts.add(OnboardingKeyboardLanguageLayouts(225, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(51, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(68, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(79, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(90, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(69, false))
                layouts.add(OnboardingKeyboardLanguageLayouts(82, false))
            }
        }

        return Pair(baseLanguageCode, layouts)
    }

    @JvmStatic
    fun fetchOnboardingLayouts(): Single<Pair<Int, List<OnboardingKeyboardLanguageLayouts>>> {
        Logger.logTagged(TAG, "getOnBoardingLayouts called")
        val miuiRegion = getMiuiRegion()
        // On the MIUI path the base code is stored as soon as this method runs, not on
        // subscription. The API path stores it only when the Single succeeds.
        return if (StringUtils2.isNotEmpty(miuiRegion)) {
            val result = buildLayoutsForRegion(false, miuiRegion)
            LanguagePrefs.getInstance().baseLanguageCode = result.first
            Single.fromCallable { result }
        } else {
            LanguageApi.getInstance().fetchSuggestedLanguages()
                .map { suggestedLanguageSchema: ApiSuggestedLanguageSchema ->
                    Logger.logTagged(TAG, "API response success: $suggestedLanguageSchema")
                    var baseLanguage = -1
                    // Keeps the id of an auto-selected suggestion that matches a default layoutId,
                    // and the last such match wins. For example, an auto-selected item with id 115
                    // gives base 115.
                    for (item in suggestedLanguageSchema.keyboardLanguages) {
                        if (item.autoSelect) {
                            for (languageLayout in DEFAULT_LANGUAGES) {
                                if (languageLayout.layoutId.toLong() == item.id) {
                                    baseLanguage = item.id.toInt()
                                }
                            }
                        }
                    }
                    if (baseLanguage == -1) {
                        Logger.logTagged(TAG, "No base default found, using fallback")
                        return@map buildLayoutsForRegion(false, KeyboardLanguageHelper.getCountryCode())
                    }
                    Logger.logTagged(TAG, "Base language id: $baseLanguage")
                    return@map Pair(baseLanguage, suggestedLanguageSchema.keyboardLanguages)
                }
                .onErrorReturn { throwable: Throwable ->
                    Logger.logTagged(TAG, "API response fail: " + ((throwable as? ANError)?.message ?: throwable.message))
                    // Any API or mapping error becomes the device-country list, so the Single
                    // still succeeds and doOnSuccess still stores a base code.
                    return@onErrorReturn buildLayoutsForRegion(false, KeyboardLanguageHelper.getCountryCode())
                }
                .doOnSuccess { result: Pair<Int, List<OnboardingKeyboardLanguageLayouts>?>? ->
                    LanguagePrefs.getInstance().baseLanguageCode = result!!.first
                }
        }
    }

    private fun getMiuiRegion(): String {
        // Returns an empty string on non-Xiaomi devices or when reading the property throws, which
        // sends fetchOnboardingLayouts to the API path.
        if (!Utils.isXiaomiDevice()) return ""
        return try {
            JavaReflect.getSystemProperty("ro.miui.region", "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns "EN" on any exception. An empty country string also lands in the default branch of
     * buildLayoutsForRegion.
     */
    fun getCountryCode(): String {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                BobbleApp.getInstance().resources.configuration.locales.get(0).country
            } else {
                BobbleApp.getInstance().resources.configuration.locale.country
            }
        } catch (e: Exception) {
            "EN"
        }
    }

    @JvmStatic
    fun getSelectedLayoutId(): Int {
        var layoutId = LanguagePrefs.getInstance().baseLanguageCode
        if (layoutId == -1) { // default fallback
            // forcedEnglish is true here, so the result is always 1 whatever the country.
            layoutId = buildLayoutsForRegion(true, getCountryCode()).first
            // Before onboarding the fallback is not saved, so it is recomputed on every call and
            // isLayoutSelected stays false.
            if (UserPrefs.getInstance().isUserOnboarded()) LanguagePrefs.getInstance()
                .setBaseLanguageCode(layoutId);
        }
        return layoutId
    }

    @JvmStatic
    fun getLanguageIdForSelectedLayout(): Int {
        // Throws NullPointerException if the stored code is not a layoutId in DEFAULT_LANGUAGES.
        // For example, a stored 115 gives languageId 96.
        return DEFAULT_LANGUAGES.find { it.layoutId == getSelectedLayoutId() }!!.languageId
    }

    @JvmStatic
    fun getLanguageCodeForSelectedLayout(): String {
        return DEFAULT_LANGUAGES.find { it.layoutId == getSelectedLayoutId() }!!.code
    }

    @JvmStatic
    fun isLayoutSelected(): Boolean {
        // Does not apply the fallback that getSelectedLayoutId uses.
        return LanguagePrefs.getInstance().baseLanguageCode != -1
    }
}
