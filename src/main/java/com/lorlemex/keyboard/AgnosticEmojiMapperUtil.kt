package com.lorlemex.keyboard

import com.lorlemex.keyboard.api.ApiEndPoint
import app.analytics3.ErrorEventLogger
import app.prefs.KillSwitchPrefs
import app.prefs.LanguagePrefs
import app.util3.AnalyticsKeys
import app.util3.StringUtils2
import app.util3.Utils
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import io.reactivex.Single
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

object AgnosticEmojiMapperUtil {

    //keyword to emoji mapping, keyed by the lowercase keyword
    var emojiMappingCache = ConcurrentHashMap<String, ArrayList<String>>()
        private set

    //asyncronicity confinement property to ensure that emoji mapping changes are sequential
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

    interface AgnosticEmojiApi{

        @GET
        suspend fun fetchEmojiMapping(@Url url : String) : JSONObject
    }

    object AgnosticEmojiApiHolder{

        fun createEmojiMappingApi() : AgnosticEmojiApi{

            // Retrofit requires a base URL ending in "/" even though every request here passes a
            // full URL.
            val baseUrl: String = ApiEndPoint.backend("https://api.app-backend.example/v1/")

            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(BobbleApp.getInstance().httpClient)
                .addConverterFactory(JSONConverterFactory.create())
                .build()

            return retrofit.create(AgnosticEmojiApi::class.java)
        }
    }

    /**
     * Saves the provided JSON to the mapping file and replaces the emoji mapping cache with its content.
     *
     * Every key of the provided JSON is expected to hold an array; its elements are stored as strings
     * under the lowercase key.
     *
     * @param json The JSONObject containing the key-value pairs to be parsed and cached.
     */
    private fun parseAndCacheMapping(json: JSONObject) {
        // The file is written before the cache is touched, so an exception while writing leaves
        // the existing cache unchanged.
        saveMappingToFile(json)

        emojiMappingCache.clear()

        val keys = json.keys()

        while (keys.hasNext()) {

            val currentKey = keys.next()

            val currentMapping = json.get(currentKey)

            // Every value must be an array; any other type makes this cast throw.
            val an = currentMapping as JSONArray

            val al = ArrayList<String>()

            val len = an.length()

            for (i in 0 until len) {
                al.add(an[i].toString())
            }

            if (StringUtils2.isFalse(al.isEmpty())) {
                // Keys that differ only in case collapse into one entry, and the one iterated last
                // wins.
                emojiMappingCache.put(currentKey.lowercase(Locale.getDefault()), al)
            }
        }
    }

    private fun saveMappingToFile(json: JSONObject) {
        val file = File(BobbleApp.getInstance().filesDir, "agnostic_emoji_mapping")
        file.writeText(json.toString())
    }

    fun fetchAndHandleAgnosticEmojiJSONObjectRx(assetURL: String) : Single<Unit> {
        // Failures are caught and logged inside, so the Single emits Unit even when the download
        // or parsing failed.
        return rxSingle {
            fetchAndHandleAgnosticEmojiJSONObject(assetURL)
        }
    }

    suspend fun reloadAgnosticKeywordToEmojiMapping(){

        // Runs only once per empty cache. It never hits the network and only restores the last
        // saved file.
        if(emojiMappingCache.isNotEmpty() || !KillSwitchPrefs.getInstance().isAgnosticKeywordSearchEnabled)
            return

        val mapping = loadEmojiMappingFromFile()

        // A missing or unreadable file leaves the cache empty.
        if(mapping != null){
            parseAndCacheMapping(mapping)
        }

    }

    /**
     * Fetches the agnostic emoji JSON object from the provided asset URL, parses it, and updates the emoji mapping cache.
     *
     * This method checks if the agnostic emoji mapping has already been loaded successfully from the provided asset URL.
     * If it has not been loaded, it attempts to fetch the JSON object from the URL using the `AgnosticEmojiApi`.
     * It then parses the JSON object and updates the emoji mapping cache.
     *
     * @param assetURL The URL of the asset containing the agnostic emoji mapping JSON object.
     * @see parseAndCacheMapping
     * @see AgnosticEmojiApi.fetchEmojiMapping
     */
    private suspend fun fetchAndHandleAgnosticEmojiJSONObject(assetURL: String) {
        withContext(dispatcher) {
            try {
                val languagePrefs = LanguagePrefs.getInstance()

                val isAlreadyLoaded = languagePrefs.isAgnosticKeywordToEmojiLoadSuccessful

                val lastLoadedUrl = languagePrefs.agnosticKeywordToEmojiMappingUrl

                //checks if the basename of the already loaded asset and the asset to be load match
                val isAssetAlreadyDownloaded = lastLoadedUrl.substringAfterLast("/") == assetURL.substringAfterLast("/")

                val mapping = loadEmojiMappingFromFile()

                // Skipping requires all three checks. A missing or corrupt file forces a new
                // download even when the prefs claim success. This return does not fill the cache.
                if (isAssetAlreadyDownloaded && isAlreadyLoaded && mapping != null)
                    return@withContext

                val emojiMapping = AgnosticEmojiApiHolder.createEmojiMappingApi().fetchEmojiMapping(assetURL)

                parseAndCacheMapping(emojiMapping)

                // Prefs are updated only after parsing succeeded, so a failed run keeps the
                // previous URL.
                languagePrefs.agnosticKeywordToEmojiMappingUrl = assetURL
                languagePrefs.isAgnosticKeywordToEmojiLoadSuccessful = true
                languagePrefs.applyChanges()

            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing the flag makes the next call download again even if the basename
                // matches.
                LanguagePrefs.getInstance().isAgnosticKeywordToEmojiLoadSuccessful = false
                LanguagePrefs.getInstance().applyChanges()

                Utils.logErrorToCrashlytics("AGNOSTIC_EMOJI_MAPPER_UTIL", e)
                ErrorEventLogger.logError(
                    AnalyticsKeys.CONFIG_ASSET_DOWNLOAD,
                    BobbleKeyboardService.currentPackageName ?: "unknown",
                    null,
                    "Unable to fetch and handle agnostic keyword emoji mapping  " + e.message,
                    AnalyticsKeys.CONFIG_ASSET_DOWNLOAD,
                    AnalyticsKeys.backgroundKey
                )
            }
        }
    }

    private suspend fun loadEmojiMappingFromFile(): JSONObject? {
        // Returns null both when the file is absent and when reading or parsing it throws.
        return withContext(Dispatchers.IO) {
            try {
                val file = File(BobbleApp.getInstance().filesDir, "agnostic_emoji_mapping")
                if (file.exists()) {
                    val json = file.readText()
                    JSONObject(json)
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

}
