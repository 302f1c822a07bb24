/*
 * Copies optional ad-placement, story-API-interval and story-screen settings from a JSON config
 * response into BobbleStoriesDataStore. Each key is checked with has() before it is read, and each
 * read has its own try/catch. A wrongly typed value is therefore logged and skipped while the
 * other keys are still applied. Keys that are absent cause no setter call, so whatever was stored
 * before is kept.
 */
package com.quadarix.bobblesdk.stories.singletons

import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import org.json.JSONObject

object BobbleStoriesConfigHandler {
    /**
     * Must be called from a coroutine. The three top-level sections are handled independently, so
     * a failure in one never stops the others.
     */
    suspend fun handle(response: JSONObject) {
        if (response.has("inContentNativeRecommendationSettings")) {
            try {
                // getJSONObject throws if the key holds something other than an object, such as a
                // string. The outer catch then skips this whole section.
                val inContentNativeRecommendationSettings =
                    response.getJSONObject("inContentNativeRecommendationSettings")
                if (inContentNativeRecommendationSettings.has("featuredStoriesInterstitialRecommendationIndex")) {
                    try {
                        // getInt also accepts numeric strings and truncates decimals, so "4"
                        // becomes 4 and 3.7 becomes 3. A non-numeric value throws, and only this
                        // setting is skipped.
                        val interstitialRecommendationIndex =
                            inContentNativeRecommendationSettings.getInt("featuredStoriesInterstitialRecommendationIndex")
                        BobbleStoriesDataStore.setAdDisplayIndexSOTD(interstitialRecommendationIndex)
                    } catch (ex: Exception) {
                        BLog.printStackTrace(ex)
                    }
                }
                if (inContentNativeRecommendationSettings.has("verticalElviZoIndex")) {
                    try {
                        val indexAd =
                            inContentNativeRecommendationSettings.getInt("verticalElviZoIndex")
                        BobbleStoriesDataStore.setAdDisplayIndexVertical(indexAd)
                    } catch (ex: Exception) {
                        BLog.printStackTrace(ex)
                    }
                }
                if (inContentNativeRecommendationSettings.has("featuredStoriesNativeAdDisplayInterval")) {
                    try {
                        val indexAd =
                            inContentNativeRecommendationSettings.getInt("featuredStoriesNativeAdDisplayInterval")
                        BobbleStoriesDataStore.setAdDisplayInterval(indexAd)
                    } catch (ex: Exception) {
                        BLog.printStackTrace(ex)
                    }
                }
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }
        if (response.has("featuredStoriesAPIInterval")) {
            try {
                // The value is stored as given. StoriesPeriodicUpdater multiplies it by 1000, so
                // it is treated as seconds: 3600 means an hourly refresh.
                val interval =
                    response.getLong("featuredStoriesAPIInterval")
                BobbleStoriesDataStore.setStoryApiInterval(interval)
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (response.has("storySettings")) {
            try {
                // As above, a non-object value here drops both story settings at once.
                val storySettings = response.getJSONObject("storySettings")
                if (storySettings.has("viewMoreScreenDuration")) {
                    try {
                        val viewMoreScreenDuration = storySettings.getLong("viewMoreScreenDuration")
                        BobbleStoriesDataStore.setViewMoreScreenDuration(viewMoreScreenDuration)
                    } catch (ex: Exception) {
                        BLog.printStackTrace(ex)
                    }
                }
                if (storySettings.has("storiesDownloadMessage")) {
                    try {
                        val defaultDownloadMessage = storySettings.getString("storiesDownloadMessage")
                        BobbleStoriesDataStore.setStoriesDownloadMessage(defaultDownloadMessage)
                    } catch (ex: Exception) {
                        BLog.printStackTrace(ex)
                    }
                }

            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }
    }
}
