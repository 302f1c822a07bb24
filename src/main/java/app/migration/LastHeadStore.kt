/*
 * Converts the last selected head id, kept as a string in the head_creation preferences, into a
 * long and hands the value back while doing so.
 */
package app.migration

import android.content.SharedPreferences
import com.lorlemex.keyboard.BobbleApp

class LastHeadStore {
    private val editor: SharedPreferences.Editor
    private val prefs: SharedPreferences =
        BobbleApp.getInstance().getApplicationContext().getSharedPreferences("head_creation", 0)

    init {

        editor = prefs.edit()
    }

    /**
     * Reads the string, removes it and stores the parsed long under the same key, or -1 when the
     * string is absent. Once the value is stored as a long, getString throws ClassCastException,
     * so later calls reach the catch and return -1. A non-numeric string also ends in the catch.
     */
    fun consumeLastSelectedHeadId(): Long {
        return try {
            val lastSelectedHeadIdStr: String? = prefs.getString("last_selected_head", null)
            editor.remove("last_selected_head")
            editor.apply()
            var lastSelectedHeadIdLong: Long? = null

            if (lastSelectedHeadIdStr != null) {
                lastSelectedHeadIdLong = lastSelectedHeadIdStr.toLong()
            }

            saveLastSelectedHeadId(lastSelectedHeadIdLong)
            if (lastSelectedHeadIdLong != null) {
                lastSelectedHeadIdLong
            } else {
                -1L
            }
        } catch (e: Exception) {
            e.printStackTrace()
            saveLastSelectedHeadId(-1L)
            -1L
        }
    }

    fun saveLastSelectedHeadId(lastSelectedHeadId: Long?) {
        editor.putLong("last_selected_head", lastSelectedHeadId ?: -1L)
        editor.apply()
    }

    companion object
}
