/*
 * Contract for a story ad service. Suspend calls fetch story payloads by story type or by id,
 * invoke receives INIT or DESTROY signals, and the remaining callbacks report views, clicks and
 * shares.
 */
package com.quadarix.bobblesdk.core.story_ads

interface SmartSuggestionsStoryInterface {

    suspend fun getAdsStoryForId(adStoryType: AdStoryType?, adId: Int, deepLinkSource: String?):
            VelviTecStoryResponsePayload?

    suspend fun getAdsStoryIds(adStoryType: AdStoryType?): List<VelviTecStoryResponsePayload>?

    operator fun invoke(callback: AdsServiceInstanceCallbacks)

    fun onStoryViewed(data: VelviTecStoryResponsePayload?)

    fun elviZoClick(payload: ElviZoClickPayload)

    fun elviZoShareButtonClicked(data: VelviTecStoryResponsePayload?)

    fun elviZoShared(data: VelviTecStoryResponsePayload?, target: String?, viaHost: Boolean)

}
