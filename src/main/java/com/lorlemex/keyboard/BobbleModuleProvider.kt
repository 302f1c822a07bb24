/*
 * Exposes each content SDK singleton as a BobbleModule through getters on a named companion
 * object, and getModules gathers them into a map keyed by each module's code name. Because the map
 * is a LinkedHashMap filled in list order, iterating it follows that order, which is what keeps
 * content core last. Every call builds a new mutable map, so a caller may add or remove entries
 * without affecting later calls.
 */
package com.lorlemex.keyboard

import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.RedirectionDetailsModule
import com.quadarix.bobblesdk.contentsuggestion.ContentSuggestionV3SDK
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationSDK
import com.quadarix.bobblesdk.genericcontent.GenericContentSDK
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.memes.sdk.MemeSDK
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK

/**
 * Holds no state of its own, and an instance exposes nothing; all access goes through the
 * companion, as in BobbleModuleProvider.getMemeModule().
 */
class BobbleModuleProvider {

    companion object BobbleModuleFactory {
        /**
         * Each getter returns the SDK object itself, so every call yields the same instance, and
         * any state it holds is shared with the map that getModules builds.
         */
        fun getAnimatedStickersModule(): BobbleModule = AnimatedStickersSDK
        fun getBigmojiModule(): BobbleModule = BigmojiSDK
        fun getContentActivityModule(): BobbleModule = ContentActivitySDK
        fun getContentBannersModule(): BobbleModule = ContentBannersSdk
        fun getContentCoreModule(): BobbleModule = ContentCoreSDK
        fun getContentRecommendationModule(): BobbleModule = ContentRecommendationSDK
        fun getContentSuggestionModule(): BobbleModule = ContentSuggestionSDK
        fun getContentSuggestionV3Module(): BobbleModule = ContentSuggestionV3SDK
        fun getGenericContentModule(): BobbleModule = GenericContentSDK
        fun getMemeModule(): BobbleModule = MemeSDK
        fun getMovieGifModule(): BobbleModule = MovieGifSDK
        fun getPopTextModule(): BobbleModule = PopTextSdk
        /**
         * Of the getters here, only this one's module is absent from getModules, so a caller
         * needing it must fetch it through this method.
         */
        fun getRedirectionDetailsModule(): BobbleModule = RedirectionDetailsModule
        fun getBobbleHeadModule(): BobbleModule = BobbleHeadSDK
        fun getBobbleStaticContentModule(): BobbleModule = BobbleStaticContentSDK
        fun getBobbleStoryModule(): BobbleModule = BobbleStorySDK
        /**
         * If two listed modules reported the same code name, associateByTo would store the later
         * module in the earlier key's position, so one module would silently drop out of the map.
         */
        fun getBobbleStoryUiModule(): BobbleModule = BobbleStoryUiSDK

        /**
         * The modules that BobbleApp hands to BobbleCoreSDK.initialiseV2, keyed by code name.
         * Content core comes last, as its initialise collects the content modules registered
         * before it; the redirection module is left out, as the core SDK already registers it.
         */
        fun getModules(): MutableMap<String, BobbleModule> = listOf(
            getAnimatedStickersModule(), getBigmojiModule(), getContentActivityModule(),
            getContentBannersModule(), getContentRecommendationModule(),
            getContentSuggestionModule(), getContentSuggestionV3Module(), getGenericContentModule(),
            getMemeModule(), getMovieGifModule(), getPopTextModule(), getBobbleHeadModule(),
            getBobbleStaticContentModule(), getBobbleStoryModule(), getBobbleStoryUiModule(),
            getContentCoreModule()
        ).associateByTo(LinkedHashMap()) { it.getCodeName() }
    }
}
