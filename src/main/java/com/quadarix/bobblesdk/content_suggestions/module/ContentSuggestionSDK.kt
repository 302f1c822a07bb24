/*
 * Implements the content suggestions module as a singleton: initialise captures the application
 * context, HTTP client, device type and a Moshi instance, and getFirstPageContent fetches the
 * first page of suggestions for a cache config. User config JSON is handed to
 * ContentSuggestionSettingsHandler. initialise must run before the lateinit fields are read, or
 * reading them throws UninitializedPropertyAccessException.
 */
package com.quadarix.bobblesdk.content_suggestions.module

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheConfig
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionModule
import com.quadarix.bobblesdk.content_suggestions.api.ContentSuggestionApiClient
import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPreferences
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepository2
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import okhttp3.OkHttpClient
import org.json.JSONObject
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

@Keep
object ContentSuggestionSDK : BobbleModule(), ContentSuggestionModule {
    lateinit var moshi: Moshi
    override fun getCodeName(): String =
            "content-suggestions"

    lateinit var applicationContext: Context
    var okHttpClient: OkHttpClient? = null
    lateinit var deviceType: GeneralUtils.DeviceType
    override fun initialise(
        applicationContext: Context,
        config: BobbleCoreConfig,
    ) {
        // Keeps the application-level context so the singleton does not hold on to the caller's
        // activity or service context.
        this.applicationContext = applicationContext.applicationContext
        okHttpClient = config.okHttpClient
        deviceType = GeneralUtils.totalRamMemorySize(this.applicationContext)

        // Derives from the core Moshi so its adapters are kept, with KotlinJsonAdapterFactory
        // added on top.
        moshi = BobbleCoreSDK.moshi.newBuilder().add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * A new repository is built on each call with pop text fallback off; a null nextToken asks for
     * the first page, the page size comes from the stored content load count, pop text is marked
     * not visible and no MIME types are passed.
     */
    override suspend fun getFirstPageContent(contentSuggestionCacheConfig: ContentSuggestionCacheConfig): Result<ContentSuggestionCacheResponse> {
        return runCatching {
            ContentSuggestionRepository2(
                ContentSuggestionApiClient,
                allowPopTextAsFallback = false,
            ).getContentSuggestion(
                contentSuggestionCacheConfig.searchString,
                null,
                contentSuggestionCacheConfig.selectedPopTextStyleId,
                limit = ContentSuggestionPreferences.getContentLoadCount(),
                contentSuggestionCacheConfig.bobbleHead,
                isPopTextVisible = false,
                contentSuggestionCacheConfig.searchStringSource,
                contentSuggestionCacheConfig.packageName,
                contentSuggestionCacheConfig.locale,
                emptyList(),
                false,
            ).map {
                // The response echoes the query's search string next to the items and next token;
                // getOrThrow inside runCatching turns a failed repository Result, or any thrown
                // exception, back into a failed Result.
                ContentSuggestionCacheResponse(
                    it.list,
                    it.nextToken,
                    contentSuggestionCacheConfig.searchString,
                )
            }.getOrThrow()
        }
    }

    override fun handleUserConfig(response: JSONObject) {
        ContentSuggestionSettingsHandler.applySettings(response)
    }
}
