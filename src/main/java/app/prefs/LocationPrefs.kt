/*
 * Singleton wrapper around the protected "location_prefs" preference store; it offers only a
 * per-language lookup of the location label text.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

import com.lorlemex.keyboard.BobbleApp

import java.lang.ref.WeakReference

class LocationPrefs private constructor() {

    companion object {
        @Volatile
        private var instance: LocationPrefs? = null
        private lateinit var sharedPreferences: SharedPreferences
        private lateinit var editor: SharedPreferences.Editor
        private lateinit var contextRef: WeakReference<Context?>

        fun getInstance(): LocationPrefs {
            // The @Volatile instance is read without a lock. Only on a miss is it checked again
            // and created inside synchronized, so concurrent first calls produce one instance.
            return instance ?: synchronized(this) {
                instance ?: LocationPrefs().also { instance = it }
            }
        }
    }

    /**
     * init fills the companion's lateinit fields, so they are valid only after getInstance has
     * created the instance.
     */
    init {
        val context = BobbleApp.getInstance()
        contextRef = WeakReference<Context?>(context)
        sharedPreferences = context.getProtectedPreferences(
            context,
            "location_prefs",
            Context.MODE_PRIVATE
        )
        editor = sharedPreferences.edit()
    }

    /**
     * The key is "currentLocationText" plus the language code, so "en" reads
     * "currentLocationTexten". A missing key returns "Current Location: ".
     */
    fun getLocationText(langCode: String): String {
        return sharedPreferences.getString(
            "currentLocationText" + langCode,
            "Current Location: "
        ) ?: "Current Location: "
    }


}
