/*
 * Builds the suggestion list for the keyboard's web search box, and the Google search URL for a
 * chosen query. getSearchItems wraps fetchSearchItem in a cold Observable, so no work happens
 * until something subscribes. fetchSearchItem fills an insertion-ordered map from the typed text,
 * cached recent searches, remote trending suggestions and stored default suggestions. It tops the
 * map up whenever it holds fewer than three entries, then emits it once.
 */
package com.lorlemex.keyboard.custom.webSearch.helper

import android.annotation.SuppressLint
import android.text.TextUtils
import com.lorlemex.keyboard.custom.webSearch.JavaReflect
import com.lorlemex.keyboard.custom.webSearch.repo.ContentSearchApiCalls
import com.lorlemex.keyboard.database.room.AppDatabase
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import app.fonts.FontPrefs
import app.fonts.FontStyler
import app.prefs.WebViewSearchPrefs
import java.net.URLEncoder
import java.util.Locale

class SearchViewHelper {

    // Map values tag each entry's source: 1 recent, 2 trending result, 3 default trending, 4 typed text
    @SuppressLint("CheckResult")
    private fun fetchSearchItem(
        emitter: ObservableEmitter<LinkedHashMap<String, Int>>,
        searchItem: String,
        basicFontText: String,
    ) {

        // Recent searches cached under TYPE_WEB_SEARCH_VIEW are read before branching, so this
        // database read runs on the subscribing thread even when the remote branch never uses the
        // result.
        val temp = AppDatabase.getDatabase().cachedDao()
            .getDto(TYPE_WEB_SEARCH_VIEW)
        val map = LinkedHashMap<String, Int>()
        // A blank query skips the remote lookup, and the map is built only from the unstyled
        // current text, recent searches and defaults.
        if (searchItem.trim().isEmpty()) {
            if (basicFontText.trim().isNotEmpty()) {
                map[basicFontText] = 4
            }
            for (item in temp) {
                map[item.gifText.trim()] = 1
            }
            // Example: unstyled text "hi" plus one recent search "cat" gives size 2, so the
            // defaults are appended after them; with three or more entries the defaults are
            // skipped.
            if (map.size < 3) {
                val defaultTrendingList = WebViewSearchPrefs.getInstance().suggestions.suggestions
                for (item in defaultTrendingList) {
                    if (!map.containsKey(item.query.trim())) {
                        map[item.query] = 3
                    }
                }
                emitter.onNext(map)

            } else {
                emitter.onNext(map)
            }

        } else {
            // Results arrive on an io thread, so the onNext calls in these callbacks run on that
            // thread rather than on the subscriber's.
            ContentSearchApiCalls.getTrendingWebViewSearchItems(searchItem.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    if (it != null) {
                        val trendingList = it.suggestions.orEmpty()
                        if (trendingList != null) {
                            // Inserted first so the typed query leads the list; if trending also
                            // returns the same query, its tag becomes 2 but LinkedHashMap keeps it
                            // in first position.
                            map[searchItem.trim()] = 4
                            for (item in trendingList) {
                                map[item.query] = 2
                            }
                            if (map.size < 3) {
                                val recentList = AppDatabase.getDatabase().cachedDao()
                                    .getDto(TYPE_WEB_SEARCH_VIEW)
                                for (item in recentList) {
                                    map[item.gifText] = 1
                                }
                            }
                            if (map.size < 3) {
                                val defaultTrendingList =
                                    WebViewSearchPrefs.getInstance().suggestions.suggestions
                                for (item in defaultTrendingList) {
                                    map[item.query] = 3
                                }
                            }
                            emitter.onNext(map)

                        }
                    }
                }, {
                    // A failed request still emits a list built from the typed query, recent
                    // searches and defaults, so the consumer is not left without suggestions.
                    map[searchItem.trim()] = 4
                    if (map.size < 3) {
                        val recentList = AppDatabase.getDatabase().cachedDao()
                            .getDto(TYPE_WEB_SEARCH_VIEW)
                        for (item in recentList) {
                            map[item.gifText] = 1
                        }
                    }
                    if (map.size < 3) {
                        val defaultTrendingList =
                            WebViewSearchPrefs.getInstance().suggestions.suggestions
                        for (item in defaultTrendingList) {
                            map[item.query] = 3
                        }
                    }
                    emitter.onNext(map)
                })

        }
    }

    /**
     * Passes currentText through FontStyler.unstyle with the selected font id, and that result is
     * what a blank searchItem falls back to; each subscription runs a fresh fetch.
     */
    fun getSearchItems(
        searchItem: String,
        currentText: String
    ): Observable<LinkedHashMap<String, Int>> {
        return Observable.create<LinkedHashMap<String, Int>> { emitter ->
            fetchSearchItem(
                emitter,
                searchItem,
                FontStyler.getInstance()
                    .unstyle(currentText, FontPrefs.getInstance().getSelectedFontId())
            )
        }
    }

    /**
     * Reads a client id from the first system property and falls back to the second when the first
     * comes back empty. It then puts the default locale's country in place of {country}. Example:
     * key "a b" encodes to "a+b", giving q=a+b&client= followed by that id.
     */
    fun getUrl(searchKey: String): String {
        var googleC2sId =
            JavaReflect.getSystemProperty("ro.com.google.clientidbase.ms", "")

        if (TextUtils.isEmpty(googleC2sId)) {
            googleC2sId =
                JavaReflect.getSystemProperty("ro.com.google.clientidbase", "")
        }
        val countryCode = Locale.getDefault().country
        val replaceCountry = googleC2sId.replace("{country}", countryCode)
        val baseURL = "https://www.google.com/search?q="
        return "$baseURL${URLEncoder.encode(searchKey, "UTF-8")}&client=$replaceCountry"
    }

    companion object{
        /**
         * Cache type key that both DAO reads above use.
         */
        var TYPE_WEB_SEARCH_VIEW = "web_view_search"
    }
}
