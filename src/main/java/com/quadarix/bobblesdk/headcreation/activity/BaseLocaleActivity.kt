/*
 * Base activity that applies a process-wide locale override. When a locale string has been set
 * through the companion, it wraps each new activity's base context with that locale before
 * attaching it. The string is parsed by toLocale, which subclasses may override. If building the
 * localized context throws, the activity attaches the unmodified context instead. The override is
 * read only in attachBaseContext, so it affects only activities attached after setLocale is
 * called.
 */
package com.quadarix.bobblesdk.headcreation.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.core.utils.ContextUtils
import java.util.Locale

open class BaseLocaleActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        with(localeOverride) {
            if (this != null) {
                try {
                    super.attachBaseContext(
                            ContextUtils
                                    .Modifier(newBase)
                                    .updateLocale(toLocale(this))
                                    .modify()
                    )
                } catch (e: Exception) {
                    // Falls back to the device locale so the activity still starts.
                    super.attachBaseContext(newBase)
                }
            } else super.attachBaseContext(newBase)
        }

    }

    // Splits strings such as "en_US" into language, country and variant
    open fun toLocale(localeStr: String): Locale {
        with(localeStr.split("_")) {
            // Four or more parts, such as a_b_c_d, fall to the else branch, which passes the whole
            // string as the language.
            return when (size) {
                1 -> Locale(
                        this[0]
                )
                2 -> Locale(
                        this[0],
                        this[1]
                )
                3 -> Locale(
                        this[0],
                        this[1],
                        this[2]
                )
                else -> Locale(localeStr)
            }
        }
    }

    companion object {
        /**
         * Shared by all subclasses; null means no override.
         */
        private var localeOverride: String? = null

        fun setLocale(locale: String?) {
            localeOverride = locale
        }
    }
}
