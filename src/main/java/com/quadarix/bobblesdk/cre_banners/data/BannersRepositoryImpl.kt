/*
 * Fetches carousel banners for the app's placement and downloads suggested heads through the head
 * module. The head download turns an Rx chain into a suspend call with await on the io scheduler,
 * while banner fetching returns the API's BobbleResult directly.
 */
package com.quadarix.bobblesdk.cre_banners.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse
import com.quadarix.bobblesdk.cre_banners.networking.BannersNetwork
import kotlinx.coroutines.rx2.await

internal class BannersRepositoryImpl {

    suspend fun downloadSuggestedHead(characterSyncId: Long, name: String) {
        // If HeadModule or its sync manager is absent, the function returns without downloading.
        // On success the head is made current before await resumes, and download errors are thrown
        // from await.
        BobbleCoreSDK.getModule(HeadModule::class.java)?.headSyncManager
            ?.downloadConnectionHead(characterSyncId, name, "head_suggestion")
            ?.doOnSuccess { setCurrentHead(it) }
            ?.subscribeOn(BobbleSchedulers.io())
            ?.await()
    }

    suspend fun getCarouselBanners(): BobbleResult<BannersApiResponse> {
        // A missing placement id becomes an empty string, which is still sent to the API.
        val placementId = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_CATEGORY_CAROUSEL) ?: ""
        return BannersNetwork.bannersApi.getBannersFromApi(placementId)
    }

    companion object {
        private fun setCurrentHead(bobbleHead: BobbleHead) {
            BobbleCoreSDK.getModule(HeadModule::class.java)?.headManager?.setCurrentHead(bobbleHead.characterId)
        }
    }
}
