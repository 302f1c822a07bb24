package com.lorlemex.keyboard.custom.webSearch.repo

import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.api.ApiEndPoint
import io.reactivex.Observable
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import search.model.SuggestionResponse
import java.io.IOException

/**
 * Requests to the back end for the web search view.
 */
object ContentSearchApiCalls {

    /**
     * Search suggestions for the typed text; an empty text gives the trending searches. The request
     * runs on subscription, and a failed response ends the stream with an error.
     */
    @JvmStatic
    fun getTrendingWebViewSearchItems(searchString: String): Observable<SuggestionResponse> {
        return Observable.fromCallable {
            val url = ApiEndPoint.CONTENT_WEB_VIEW_SEARCH.toHttpUrl().newBuilder()
                .addQueryParameter("searchString", searchString)
                .build()
            val request = Request.Builder().url(url).build()
            BobbleApp.getInstance().httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Web search suggestions failed: HTTP ${response.code}")
                }
                BobbleApp.getInstance().gson.fromJson(response.body!!.string(), SuggestionResponse::class.java)
            }
        }
    }
}
