/*
 * Holds web search display and share settings, plus a cached list of search suggestions, in a
 * private SharedPreferences file behind a lazily built singleton. Each property getter reads
 * storage with its own default. Each setter only stages a value on one shared editor, so changes
 * appear only after applyEdits. Reading suggestions returns the cached list, or a built-in
 * default, and also starts a background fetch. When that fetch succeeds, the main thread writes
 * and applies the new list, which shows on the next read; a failed fetch leaves the cache as it
 * was.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import io.reactivex.schedulers.Schedulers
import app.threading.MainThreadScheduler
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.custom.webSearch.repo.ContentSearchApiCalls
import search.model.SearchQuery
import search.model.SuggestionResponse
import java.util.Calendar

class WebViewSearchPrefs @SuppressLint("CommitPrefEdits")
constructor() {

    private val prefsName = "WebViewSearchPrefs"
    private val prefsFileName = "web_viw_search_pref"
    private val indicatorEnableKey = "enable_search_result_watermark"
    private val webViewSearchHeightKey = "search_WebView_Height_Percentage"
    private val webViewWatermarkUrlKey = "search_Result_Watermark_URL"
    private val webViewShareTextKey = "search_Result_Share_Text"
    private val indicatorLeftPositionKey = "search_result_left_position"
    private val indicatorTopPositionKey = "search_result_top_position"
    private val indicatorWidthPositionKey = "search_result_width_position"
    private val defaultKey = "DEFAULT_STRING"

    private val shortUrlGeneratorTimeOutKey = "shortURLGeneratorTimeout"
    private val webSearchProductShareMessageKey = "productShareMessage"
    private val webSearchProductUtmSourceKey = "productUtmSource"
    private val webSearchProductUtmCampaignKey = "productUtmCampaign"
    private val webSearchProductUtmMediumKey = "productShareUtmMedium"

    private var calendar = Calendar.getInstance()
    private var sharedPreferences: SharedPreferences =
        BobbleApp.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
    /**
     * Every setter and onSuggestionsFetched share this single editor, so any apply commits all
     * values staged so far, no matter who staged them.
     */
    private var editor: SharedPreferences.Editor = sharedPreferences.edit()
    private var defaultSuggestions: String = "green,greenland,greenhouse"

    companion object {
        private var instance: WebViewSearchPrefs? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): WebViewSearchPrefs {
            if (instance == null) {
                instance = WebViewSearchPrefs()
            }
            return instance as WebViewSearchPrefs
        }

        /**
         * Runs on the main thread after a fetch. A null response or a null suggestion list writes
         * nothing. Otherwise the list replaces the cache and applyEdits runs at once, which also
         * commits any setter values still pending on the shared editor.
         */
        private fun onSuggestionsFetched(prefs: WebViewSearchPrefs, response: SuggestionResponse?) {
            response?.let { res ->
                res.suggestions?.let { suggestions ->
                    prefs.editor.putString(prefs.defaultKey, prefs.serializeSuggestions(suggestions))
                    prefs.applyEdits()
                }
            }
        }

        /**
         * Errors are dropped, so the previously cached or default suggestions keep being served.
         */
        private fun onFetchError(error: Throwable) {}
    }

    /**
     * Setters here only stage values, so a getter read before applyEdits returns the old stored
     * value or its default. For example, setting webViewHeightPercentage to 0.5 and reading it at
     * once still gives 0.80 when nothing was stored before.
     */
    var indicatorEnable: Boolean
        get() = sharedPreferences.getBoolean(indicatorEnableKey, true)
        set(value) {
            editor.putBoolean(indicatorEnableKey, value)
        }
    var shareText: String
        get() = sharedPreferences.getString(webViewShareTextKey, "shared via Mint Keyboard") ?: "shared via Mint Keyboard"
        set(value) {
            editor.putString(webViewShareTextKey, value)
        }
    var watermarkUrl: String?
        get() = sharedPreferences.getString(webViewWatermarkUrlKey, "")
        set(value) {
            editor.putString(webViewWatermarkUrlKey, value)
        }
    var webViewHeightPercentage: Float
        get() = sharedPreferences.getFloat(webViewSearchHeightKey, 0.80f)
        set(value) {
            editor.putFloat(webViewSearchHeightKey, value)
        }

    /**
     * Defaults to 1000 when never set; the string settings below default to an empty string.
     */
    var shortUrlGeneratorTimeOut : Long
        get() = sharedPreferences.getLong(shortUrlGeneratorTimeOutKey, 1000)
        set(value) {
            editor.putLong(shortUrlGeneratorTimeOutKey, value)
        }
    var shareMessage : String?
        get() = sharedPreferences.getString(webSearchProductShareMessageKey, "")
        set(value) {
            editor.putString(webSearchProductShareMessageKey, value)
        }
    var utmCampaign : String?
        get() = sharedPreferences.getString(webSearchProductUtmCampaignKey, "")
        set(value) {
            editor.putString(webSearchProductUtmCampaignKey, value)
        }
    var utmMedium : String?
        get() = sharedPreferences.getString(webSearchProductUtmMediumKey, "")
        set(value) {
            editor.putString(webSearchProductUtmMediumKey, value)
        }
    var utmSource : String?
        get() = sharedPreferences.getString(webSearchProductUtmSourceKey, "")
        set(value) {
            editor.putString(webSearchProductUtmSourceKey, value)
        }

    /**
     * The three indicator values default to 0.05 for left, 0.95 for top and 0.15 for width.
     */
    var indicatorLeftPosition: Float
        get() = sharedPreferences.getFloat(indicatorLeftPositionKey, 0.05F)
        set(value) {
            editor.putFloat(indicatorLeftPositionKey, value)
        }
    var indicatorTopPosition: Float
        get() = sharedPreferences.getFloat(indicatorTopPositionKey, 0.95F)
        set(value) {
            editor.putFloat(indicatorTopPositionKey, value)
        }
    var indicatorWidthPosition: Float
        get() = sharedPreferences.getFloat(indicatorWidthPositionKey, 0.15F)
        set(value) {
            editor.putFloat(indicatorWidthPositionKey, value)
        }

    /**
     * Null data gives an empty list. Empty pieces, such as the one after the trailing comma, are
     * skipped, and order is kept: "green,greenland,greenhouse" gives [green, greenland,
     * greenhouse].
     */
    private fun parseSuggestions(data: String?): ArrayList<String> {
        val suggestions: ArrayList<String> = ArrayList()
        val tags = data?.split(',') ?: listOf()
        tags.forEach {
            if (it.isNotEmpty()) {
                suggestions.add(it)
            }
        }

        return suggestions

    }

    /**
     * Each query is appended, so [x, y, z] is stored as "x,y,z," and reads back in the fetched
     * order. A query containing a comma splits into two.
     */
    private fun serializeSuggestions(trendsList: List<SearchQuery>): String {
        val gson = Gson()
        var trendString = ""
        trendsList.forEach {
            trendString = trendString + it.query + ","
        }
        gson.toJson(trendString)
        return trendString
    }

    private fun getSavedSuggestions(): List<String> {
        // The built-in list is used only while the key is absent; a stored empty string yields no
        // suggestions.
        return parseSuggestions(sharedPreferences.getString(defaultKey, defaultSuggestions))
    }

    /**
     * Every read starts a network fetch, so the value returned is what was cached before this
     * read; the fresh list is seen only by a later read.
     */
    val suggestions: SuggestionResponse
        get() {
            val response = SuggestionResponse()
            val keywordsList = ArrayList<SearchQuery>()
            val tagsList = getSavedSuggestions()
            if (tagsList != null) {
                if (tagsList.isNotEmpty()) {
                    tagsList.forEach {
                        val keyword = SearchQuery()
                        keyword.query = it
                        keywordsList.add(keyword)
                    }
                }
                response.suggestions = keywordsList
            }
            fetchSuggestions()
            return response
        }

    private fun fetchSuggestions() {
        // The request runs on the IO scheduler, and its result is delivered on the main thread,
        // where onSuggestionsFetched writes to the shared editor.
        ContentSearchApiCalls.getTrendingWebViewSearchItems("")
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe({ response ->
                    onSuggestionsFetched(this, response)
                }, { error ->
                    onFetchError(error)
                })
    }

    /**
     * Commits staged values asynchronously with apply; setters have no lasting effect until this
     * runs.
     */
    fun applyEdits() {
        editor.apply()
    }
}
