/*
 * Stores head-creation settings in the private "head_creation" SharedPreferences file and reads
 * them back with fixed fallback defaults. All writes go through one editor that is shared by every
 * setter. Some setters call apply() themselves. The others only stage a value, which is persisted
 * by the next apply() from any setter or by saveChanges(). The default head character and last
 * selected head setters also publish a change and, for the character, start a load, but only when
 * the stored value actually changes.
 */
package com.quadarix.bobblesdk.headcreation.prefrences

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.headcreation.listenable.GenderChangeNotifier
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils

/**
 * The preferences file and the editor are created when this object is first accessed.
 * BobbleHeadSDK.applicationContext therefore needs to be usable before any member here is touched.
 */
internal object HeadCreationPreferences {
    private const val KEY_ENABLE_HEAD_CREATION = "enable_head_creation"
    private const val KEY_LOADING_SCREEN_TIMEOUT = "loading_screen_timeout"
    private const val KEY_DEFAULT_HEAD_TYPE = "default_head_type"
    private const val KEY_IS_ANY_HEAD_CREATED = "is_any_head_created"
    private const val KEY_DEFAULT_HEAD_CHARACTER_ID = "default_head_character_id"
    private const val KEY_KILL_SWITCH = "kill_switch"
    private const val KEY_LAST_SELECTED_HEAD = "last_selected_head"
    private const val KEY_LAST_SELECTED_GENDER_HEAD = "last_selected_gender_head"
    private const val KEY_IS_MASCOT_HEAD_SEEDED = "is_mascot_head_seeded"
    private const val KEY_MASCOT_HEAD_API_INTERVAL = "mascot_head_api_interval"
    private const val KEY_LAST_SYNCED_FROM_SERVER = "last_synced_from_server"
    private const val MASCOT_HEAD_API_INTERVAL_DEFAULT = 24L * 60L * 60L * 1000L // 24 hours in milliseconds
    private const val PREF_NAME = "head_creation"
    private const val KEY_HEAD_CREATION_VIEW_HEIGHT_APP = "head_creation_view_height_app"
    private const val KEY_HEAD_CREATION_VIEW_HEIGHT_KEYBOARD = "head_creation_view_height_keyboard"
    private const val KEY_FACE_DETECTION_TOOL = "face_detection_tool"


    private val sharedPreferences: SharedPreferences = BobbleHeadSDK.applicationContext.getSharedPreferences(
        PREF_NAME, Context.MODE_PRIVATE
    )
    /**
     * This single editor is shared by every setter. Any apply() on it commits every edit staged so
     * far, including ones made by other setters that did not apply.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    /**
     * Only stages the value. It persists after a later apply() or saveChanges().
     */
    fun setEnableHeadCreation(enable: Boolean) {

        editor.putBoolean(KEY_ENABLE_HEAD_CREATION, enable)
    }

    val isEnableHeadCreation: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_ENABLE_HEAD_CREATION, false)
        }

    @JvmStatic
    fun setLoadingScreenTimeout(timeout: Long) {
        // The caller passes seconds and the value is stored as milliseconds, e.g. 5 becomes 5000.
        // The getter's default of 10000 is in the same unit.
        val milliseconds = timeout * 1000
        editor.putLong(KEY_LOADING_SCREEN_TIMEOUT, milliseconds)
        editor.apply()
    }

    @JvmStatic
    val loadingScreenTimeout: Long
        get() = sharedPreferences.getLong(KEY_LOADING_SCREEN_TIMEOUT, 10000L)

    fun setDefaultHeadType(type: Int) {
        editor.putInt(KEY_DEFAULT_HEAD_TYPE, type)
    }

    fun getDefaultHeadType(): Int {
        val headConfig = BobbleCoreSDK.config.headConfig
        // The fallback order is the stored value first, then the head config's
        // defaultBobbleHeadType, then 2101 when there is no head config.
        return sharedPreferences.getInt(KEY_DEFAULT_HEAD_TYPE, headConfig?.defaultBobbleHeadType ?: 2101)
    }

    @JvmStatic
    fun setLastSelectedGender(gender: Gender) {
        editor.putString(KEY_LAST_SELECTED_GENDER_HEAD, gender.value)
        editor.apply()
    }

    fun setAnyHeadCreated(anyHeadCreated: Boolean) {
        editor.putBoolean(KEY_IS_ANY_HEAD_CREATED, anyHeadCreated).apply()
    }

    val isAnyHeadCreated: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_IS_ANY_HEAD_CREATED, false)
        }

    @JvmStatic
    fun getDefaultHeadCharacterId(gender: Gender): Long {
        // The key is suffixed with "_" and gender.name, so each gender keeps its own id. It
        // returns -1 when none is stored.
        return sharedPreferences.getLong(KEY_DEFAULT_HEAD_CHARACTER_ID + "_" + gender.name, -1)
    }

    @JvmStatic
    val lastSelectedGender: Gender
        get() {
            val genderStr = sharedPreferences.getString(KEY_LAST_SELECTED_GENDER_HEAD, Gender.MALE.value)
            // Reads the stored gender.value and falls back to Gender.MALE's value when nothing has
            // been saved.
            return Gender.from(genderStr!!)
        }

    @JvmStatic
    fun setDefaultHeadCharacterId(gender: Gender, defaultHeadCharacterId: Long) {
        // The previous id is read before the write so the comparison below can detect a real
        // change.
        val currentDefaultHeadCharacterId = getDefaultHeadCharacterId(gender)

        editor.putLong(KEY_DEFAULT_HEAD_CHARACTER_ID + "_" + gender.name, defaultHeadCharacterId)
        editor.apply()

        // When the id is unchanged, nothing is published or loaded. Listeners and loading only
        // react to a new default.
        if (defaultHeadCharacterId != currentDefaultHeadCharacterId) {
            GenderChangeNotifier.publish(gender, defaultHeadCharacterId)
            HeadCharacterUtils.loadHeadAsync(defaultHeadCharacterId)
        }
    }

    fun setKillSwitch(killSwitch: Boolean) {
        editor.putBoolean(KEY_KILL_SWITCH, killSwitch).apply()
    }

    val isKillSwitch: Boolean
        get() {
            // This defaults to true when the key has never been written.
            return sharedPreferences.getBoolean(KEY_KILL_SWITCH, true)
        }

    @JvmStatic
    fun setLastSelectedHead(lastSelectedHead: Long) {
        // Compares against the stored value, which is -1 when absent. The write, the apply and the
        // publish all happen only for a different id.
        if (this.lastSelectedHead != lastSelectedHead) {
            editor.putLong(KEY_LAST_SELECTED_HEAD, lastSelectedHead)
            editor.apply()
            GenderChangeNotifier.publish(timestamp = lastSelectedHead)
        }
    }

    @JvmStatic
    val lastSelectedHead: Long
        get() = sharedPreferences.getLong(KEY_LAST_SELECTED_HEAD, -1L)

    fun setIsMascotHeadSeeded(isMascotHeadSeeded: Boolean) {
        editor.putBoolean(KEY_IS_MASCOT_HEAD_SEEDED, isMascotHeadSeeded).apply()
    }

    val isMascotHeadSeeded: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_IS_MASCOT_HEAD_SEEDED, false)
        }

    fun setMascotHeadApiInterval(interval: Long) {
        // Seconds are converted to milliseconds, e.g. 3600 becomes 3600000, matching the 24-hour
        // millisecond default. The value is staged only, with no apply.
        editor.putLong(KEY_MASCOT_HEAD_API_INTERVAL, interval * 1000)
    }

    val mascotHeadApiInterval: Long
        get() = sharedPreferences.getLong(KEY_MASCOT_HEAD_API_INTERVAL, MASCOT_HEAD_API_INTERVAL_DEFAULT)

    fun setLastSyncedFromServer(lastSynced: Boolean) {
        editor.putBoolean(KEY_LAST_SYNCED_FROM_SERVER, lastSynced).apply()
    }

    val isLastSyncedFromServer: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_LAST_SYNCED_FROM_SERVER, false)
        }

    fun setHeadCreationViewHeightApp(value: Int) {
        // Takes a percentage and stores a fraction, e.g. 75 becomes 0.75. Values outside 1..100
        // are ignored, leaving the previous value or the 0.9 default. The value is staged only.
        if (value in 1..100) {
            editor.putFloat(KEY_HEAD_CREATION_VIEW_HEIGHT_APP, value / 100F)
        }
    }

    fun getHeadCreationViewHeightApp(): Float {
        return sharedPreferences.getFloat(KEY_HEAD_CREATION_VIEW_HEIGHT_APP, 0.9F)
    }

    fun setHeadCreationViewHeightKeyboard(value: Int) {
        // Same rule as the app height: 1..100 is stored as a fraction, e.g. 60 becomes 0.6, and
        // anything else is dropped. The default is 0.6.
        if (value in 1..100) {
            editor.putFloat(KEY_HEAD_CREATION_VIEW_HEIGHT_KEYBOARD, value / 100F)
        }
    }

    fun getHeadCreationViewHeightKeyboard(): Float {
        return sharedPreferences.getFloat(KEY_HEAD_CREATION_VIEW_HEIGHT_KEYBOARD, 0.6F)
    }

    fun setFaceDetectionTool(tool: String) {
        // Staged only. The getter returns "firebaseMLKit" until a value has been applied.
        editor.putString(KEY_FACE_DETECTION_TOOL, tool)
    }

    fun getFaceDetectionTool(): String? {
        return sharedPreferences.getString(KEY_FACE_DETECTION_TOOL, "firebaseMLKit")
    }

    @JvmStatic
    fun saveChanges() {
        editor.apply()
    }
}
