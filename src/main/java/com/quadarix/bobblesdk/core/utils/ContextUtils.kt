/*
 * Adjusts Android Contexts for locale and night mode and picks per-locale or per-theme values out
 * of string-keyed maps. changeLocale and changeTheme each build a Modifier, record one override
 * and call modify, which copies the current Configuration, applies the overrides and returns a
 * configuration context. resolveLocale reads the current locale through getLocale and turns the
 * script-tagged tags back into their short regional form before matching keys. The static maps
 * translate between several spellings of the same Indian-language codes, and each call builds a
 * fresh HashMap.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.util.Locale

object ContextUtils {

    /**
     * Returns the unchanged receiver when toLocale yields null, so callers always get a usable
     * Context.
     */
    fun Context.modifyContextLocale(): Context {
        val activeLocale = BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale().toLocale()
        return if (activeLocale != null) {
            this.changeLocale(locale = activeLocale)
        } else {
            this
        }
    }

    /**
     * Keys use an underscore (en_hi) while the reverse map below yields hyphenated values (en-hi),
     * so the two maps are not exact inverses.
     */
    fun getRegionalToMacaronicLocaleMap(): Map<String, String> {
        return hashMapOf(
            "en_hi" to "en-Hind-IN",
            "en_as" to "en-Assm-IN",
            "en_bn" to "en-Bang-IN",
            "en_gu" to "en-Guja-IN",
            "en_kn" to "en-Kana-IN",
            "en_ml" to "en-Mala-IN",
            "en_mr" to "en-Mara-IN",
            "en_or" to "en-Oria-IN",
            "en_pa" to "en-Punj-IN",
            "en_ta" to "en-Taml-IN",
            "en_te" to "en-Telg-IN",
        )
    }

    /**
     * Only the night bits of uiMode are compared: uiMode 0x21 (normal type, night yes) masked with
     * 0x30 gives 0x20, which equals UI_MODE_NIGHT_YES.
     */
    @JvmStatic
    fun isDarkMode(context: Context) =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES

    /**
     * Any orientation other than landscape, including undefined, counts as portrait.
     */
    fun isOrientationPortrait(context: Context) =
        context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    fun getLanguage(context: Context): String {
        return getLocale(context).language
    }

    private fun getMacaronicToRegionalLocaleMap(): Map<String, String> {
        return hashMapOf(
            "en-Hind-IN" to "en-hi",
            "en-Assm-IN" to "en-as",
            "en-Bang-IN" to "en-bn",
            "en-Guja-IN" to "en-gu",
            "en-Kana-IN" to "en-kn",
            "en-Mala-IN" to "en-ml",
            "en-Mara-IN" to "en-mr",
            "en-Oria-IN" to "en-or",
            "en-Punj-IN" to "en-pa",
            "en-Taml-IN" to "en-ta",
            "en-Telg-IN" to "en-te",
        )
    }

    fun getLanguageCodeToMacaronicLocaleMap(): Map<String, String> {
        return hashMapOf(
            "hi" to "en-hi",
            "as" to "en-as",
            "bn" to "en-bn",
            "gu" to "en-gu",
            "kn" to "en-kn",
            "ml" to "en-ml",
            "mr" to "en-mr",
            "or" to "en-or",
            "pa" to "en-pa",
            "ta" to "en-ta",
            "te" to "en-te",
        )
    }

    /**
     * Tries the current mode's key, then light, then default, and in light mode the light lookup
     * simply repeats. Returns null only when none of the three keys exist.
     */
    fun <T> Map<String, T>.resolveTheme(context: Context): T? {
        var resolved = get(if (isDarkMode(context)) "dark" else "light")
        if (resolved == null) {
            resolved = get("light")
        }
        if (resolved == null) {
            resolved = get("default")
        }
        return resolved
    }

    fun <T> Map<String, T>.resolveLocale(context: Context): T? {
        val locale = getLocale(context)
        val macaronicToRegionalMap = getMacaronicToRegionalLocaleMap()
        // Only the eleven script-tagged tags in the reverse map produce a value: en-Hind-IN
        // becomes en-hi, so a key en-hi matches.
        val macaronicLocale =
            if (macaronicToRegionalMap.containsKey(locale.toLanguageTag())) {
                macaronicToRegionalMap[locale.toLanguageTag()]
            } else null
        // Each entry is tested against all three locale forms in the map's iteration order, so
        // when several keys match, that order decides the result and the kind of match does not.
        forEach { (key, value) ->
            if (!macaronicLocale.isNullOrEmpty() && key.equals(macaronicLocale, true)) return value
            if (key.equals(locale.toString(), true)) return value
            if (key.equals(locale.language, true)) return value
        }
        // With no match, a default entry wins over an en entry, and the result is null if neither
        // exists.
        return get("default") ?: get("en")
    }

    /** [resolveLocale] called with the map as an argument. */
    @JvmName("resolveLocaleOf")
    fun <T> resolveLocale(map: Map<String, T>, context: Context): T? = map.resolveLocale(context)

    /**
     * Same fallback chain as the Context variant, for callers that already know the mode.
     */
    fun <T> Map<String, T>.resolveTheme(isDarkMode: Boolean): T? {
        var resolved = get(if (isDarkMode) "dark" else "light")
        if (resolved == null) {
            resolved = get("light")
        }
        if (resolved == null) {
            resolved = get("default")
        }
        return resolved
    }

    fun getLocaleToMacaronicMapping(): Map<String, String> {
        return hashMapOf(
            "hi_IN" to "en_hi",
            "as_IN" to "en_as",
            "bn_IN" to "en_bn",
            "gu_IN" to "en_gu",
            "kn_IN" to "en_kn",
            "ml_IN" to "en_ml",
            "mr_IN" to "en_mr",
            "or_IN" to "en_or",
            "pa_IN" to "en_pa",
            "ta_IN" to "en_ta",
            "te_IN" to "en_te",
        )
    }


    fun getLocale(context: Context): Locale {
        // Falls back to the JVM default locale when the configuration reports none.
        return context.resources.configuration.locale ?: Locale.getDefault()
    }

    fun Context.changeLocale(locale: Locale): Context {
        return Modifier(this).updateLocale(locale).modify()
    }

    fun Context.changeLocale(locale: String): Context {
        // A string that toLocale cannot map yields English instead of failing.
        val newLocale = locale.toLocale() ?: Locale.ENGLISH
        return Modifier(this).updateLocale(newLocale).modify()
    }

    fun Context.changeTheme(isDarkTheme: Boolean): Context {
        return Modifier(this).updateUiMode(isDarkTheme).modify()
    }

    /**
     * Collects optional overrides through chained setters. Nothing changes until modify is called,
     * and unset fields leave the source configuration as it is.
     */
    class Modifier constructor(private val context: Context) {
        private var locale: Locale? = null
        private var nightMode: Boolean? = null
        private var theme: Int? = null

        fun updateLocale(locale: Locale): Modifier {
            this.locale = locale
            return this
        }

        fun updateUiMode(nightMode: Boolean): Modifier {
            this.nightMode = nightMode
            return this
        }

        fun updateTheme(theme: Int): Modifier {
            this.theme = theme
            return this
        }

        fun modify(): Context {
            // Works on a copy so the source context's configuration is not mutated.
            val overrideConfiguration = Configuration(context.resources.configuration)
            nightMode?.also {
                // Replaces only the night bits and keeps the rest: uiMode 0x11 with dark true
                // becomes 0x20 or (0x11 and not 0x30) = 0x21.
                overrideConfiguration.uiMode = (
                        if (it) Configuration.UI_MODE_NIGHT_YES
                        else Configuration.UI_MODE_NIGHT_NO
                        ).or(overrideConfiguration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK.inv()))
            }
            locale?.also {
                overrideConfiguration.setLocale(it)
            } ?: overrideConfiguration.setLocale(context.resources.configuration.locale)
            val newContext = context.createConfigurationContext(overrideConfiguration)
            // The theme wrapper sits on top of the configuration context, so the themed context
            // still sees the new locale and night mode.
            return theme?.let { ContextThemeWrapper(newContext, it) } ?: newContext
        }

    }
}
