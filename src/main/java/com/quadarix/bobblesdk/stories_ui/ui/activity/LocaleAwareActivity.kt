/*
 * Lets activities run under an app-chosen locale. A process-wide override string, set through the
 * companion, is applied to the base context when the activity attaches. If no override is set, or
 * applying it throws, the unchanged context is used instead.
 */
package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.core.utils.ContextUtils
import java.util.Locale

internal open class LocaleAwareActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        localeOverride?.let {
            try {
                super.attachBaseContext(
                    ContextUtils.Modifier(newBase).updateLocale(parseLocale(it)).modify()
                )
            } catch (e: Exception) {
                super.attachBaseContext(newBase)
            }
        } ?: run {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Splits on underscores: "pt_BR" gives language pt and country BR, a third part becomes the
     * variant, and more than three parts pass the whole string as the language.
     */
    open fun parseLocale(localeStr: String): Locale {
        val parts = localeStr.split("_")
        return when (parts.size) {
            1 -> Locale(parts[0])
            2 -> Locale(parts[0], parts[1])
            3 -> Locale(parts[0], parts[1], parts[2])
            else -> Locale(localeStr)
        }
    }

    companion object {
        private var localeOverride: String? = null

        /**
         * Only affects activities that attach after this call, since the override is read in
         * attachBaseContext.
         */
        fun setLocaleOverride(locale: String?) {
            localeOverride = locale
        }
    }
}
