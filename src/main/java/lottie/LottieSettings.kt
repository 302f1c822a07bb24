package lottie

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp

/**
 * LottieSettings object to retrieve or set lottie animations from the shared preferences
 */
object LottieSettings {

    private val preferences: SharedPreferences =
        BobbleApp.getInstance().getProtectedPreferences(
            BobbleApp.getInstance(),
            "lottie_pref_name",
            Context.MODE_PRIVATE
        )
    /**
     * One editor is shared by every caller, so staged values pile up until commit() writes them
     * all.
     */
    private val editor: SharedPreferences.Editor

    init {
        editor = preferences.edit()
    }

    /**
     * Used to get the previously saved lottie animations
     *
     * @return Returns a list of lottie animation objects
     */
    val lottieAnimationSettings: LottieAnimationSettingList
        get() {
            val gson = Gson()
            // Used when nothing has been saved: one entry with delay 750, X 192, Y 240 and
            // dimensions 208, limited to two package names.
            val lottieSettingsString = preferences.getString(
                "lottie_animation_settings",
                "[{\"lottieAnimationDisplayDelay\":750,\"lottieAnimationXCoordinate\":192,\"lottieAnimationYCoordinate\":240,\"lottieDimensions\":208,\"packageNames\":[\"com.whatsapp\",\"com.whatsapp.w4b\"]}]"
            )
            return gson.fromJson(
                lottieSettingsString,
                LottieAnimationSettingList::class.java
            )
        }

    /**
     * Saves lottie animation to shared preference in string format
     *
     * @param lottieAnimationSettings stringified value of lottie animations
     */
    fun setLottieAnimationSettings(lottieAnimationSettings: String) {
        // Only staged. The getter keeps returning the old value until commit() runs.
        editor.putString("lottie_animation_settings", lottieAnimationSettings)
    }

    fun commit() {
        // apply() writes in the background and returns at once.
        editor.apply()
    }
}
