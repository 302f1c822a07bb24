/*
 * Stores content suggestion settings in a private shared preferences file. Setters only stage
 * values on one shared editor, and getters read the stored values. A value from a setter is
 * therefore seen by the getters only after flush calls apply. Each getter falls back to a fixed
 * default when its key is absent.
 */
package com.quadarix.bobblesdk.content_suggestions.data.local

import android.content.Context
import android.content.SharedPreferences

import com.quadarix.bobblesdk.core.BobbleCoreSDK

object ContentSuggestionPreferences {
    private val prefs = BobbleCoreSDK.getDefaultSharedPreferences(
        "bobble_content_suggestion",
        Context.MODE_PRIVATE
    )
    /**
     * Created once and reused by every setter, so writes from separate calls build up until the
     * next flush.
     */
    private val editor: SharedPreferences.Editor? = prefs.edit()

    fun flush() {
        editor?.apply()
    }

    fun setContentLoadCount(count: Int) {
        editor?.putInt("content_load_count", count)
    }

    fun setServerSidePoptextEnabled(enable: Boolean) {
        editor?.putBoolean("server_side_poptext", enable)
    }

    fun setClientSideBigmojiEnabled(enable: Boolean) {
        editor?.putBoolean("enableClientSideBigmoji", enable)
    }

    fun setContentLoadApiDebounce(count: Long) {
        editor?.putLong("content_load_api_debounce", count)
    }

    fun setApiCallTimeoutMs(timeout: Long) {
        editor?.putLong("api_call_timeout_ms", timeout)
    }

    fun setPrefetchDistance(count: Int) {
        editor?.putInt("prefetch_distance", count)
    }

    fun getPrefetchDistance() = prefs.getInt("prefetch_distance", 3)

    fun getContentLoadCount() = prefs.getInt("content_load_count", 10)

    fun isServerSidePoptextEnabled() = prefs.getBoolean("server_side_poptext", false)

    fun isClientSideBigmojiEnabled() = prefs.getBoolean("enableClientSideBigmoji", true)

    fun getApiDebounceMs() =
        prefs.getLong("content_load_api_debounce", 200L)
}
