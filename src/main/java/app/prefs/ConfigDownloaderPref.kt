package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.downloader.FileMapper

import java.util.HashMap

class ConfigDownloaderPref @SuppressLint("CommitPrefEdits")
    /**
     * Constructor to initialize the SharedPreferences
     */
    constructor() {
    /// Name of the Preference
    private val prefName = "ConfigDownloaderPref"

    /// key for storing file mapping
    private val fileMappingKey = "URL_TO_URI_MAPPING_FILE"

    /// Preference Store
    private val sharedPreferences: SharedPreferences

    /// Preference Store Editor
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = BobbleApp.getInstance().getSharedPreferences(
            prefName,
            Context.MODE_PRIVATE
        )
        // One shared editor. Pending puts are written only when apply() runs, here or in
        // applyChanges().
        editor = sharedPreferences.edit()
    }

    /**
     * Function to update the pending changes to SharedPreferences
     */
    fun applyChanges() {
        editor.apply()
    }

    val fileUrlToUriMapping: HashMap<String, FileMapper>?
        /**
         * Gets from Preference Store
         *
         * @return map of file URL to FileMapper, or null if it can't be read
         */
        get() {
            try {
                // An empty stored string makes Gson return null. Malformed JSON throws and also
                // yields null.
                return Gson().fromJson(
                    sharedPreferences.getString(fileMappingKey, ""),
                    FileMappingTypeToken().getType()
                )
            } catch (exception: Exception) {
                return null
            }
        }

    /**
     * Stored in Preference Store
     *
     * @param fileURLToURIMapping
     */
    fun setFileUrlToUriMapping(fileURLToURIMapping: HashMap<String, FileMapper>) {
        // Applied right away, so no applyChanges() call is needed after this write.
        editor.putString(
            fileMappingKey,
            BobbleApp.getInstance().getGson().toJson(fileURLToURIMapping)
        ).apply()
    }

    /**
     * The anonymous-style subclass keeps the generic type, letting Gson deserialize
     * HashMap<String, FileMapper>.
     */
    private class FileMappingTypeToken : TypeToken<HashMap<String, FileMapper>?>()

    companion object {
        @Volatile
        private var instance: ConfigDownloaderPref? = null

        /**
         * Synchronized on the companion, so concurrent first calls still create a single instance.
         */
        @Synchronized
        fun getInstance(): ConfigDownloaderPref {
            if (instance == null) {
                instance = ConfigDownloaderPref()
            }
            return instance!!
        }
    }
}
