/*
 * Orders the stored banner carousels into a map keyed by id, rotating the starting carousel across
 * sessions. getCreBanners reads the stored response, and getBannersHashmap orders it and updates
 * the persisted offset and session count.
 */
package com.quadarix.bobblesdk.cre_banners.domain.usecase

import com.quadarix.bobblesdk.cre_banners.data.BannersDataStore
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse
import com.quadarix.bobblesdk.cre_banners.domain.entity.Carousel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GetCreBannersUseCase {
    suspend fun getCreBanners(): Map<Int, Carousel> {
        val bannersResponse = fetchBannersResponse()
        return getBannersHashmap(bannersResponse)
    }

    private suspend fun getBannersHashmap(bannersResponse: BannersApiResponse?): LinkedHashMap<Int, Carousel> = withContext(Dispatchers.Default) {
        val hashMap = LinkedHashMap<Int, Carousel>()
        // A null response or null carousel list returns an empty map and leaves the stored
        // counters unchanged.
        val carousels = bannersResponse?.carousels ?: return@withContext hashMap
        val carouselCount = carousels.size
        var currentStartIndex = BannersDataStore.listStartIndex.getOnce() ?: 0
        // An out-of-range offset, for example 5 with only 3 carousels, restarts at 0.
        if (currentStartIndex >= carouselCount) currentStartIndex = 0

        for (i in 0 until carouselCount) {
            // With 3 carousels and start 2 the order is 2, 0, 1. A repeated id replaces the value
            // but keeps its first position.
            val currentIndex = (i + currentStartIndex) % carouselCount
            val carousel = carousels[currentIndex]
            hashMap[carousel.id] = carousel
        }
        val currentRotationSession = BannersDataStore.rotationSessionCount.getOnce() ?: 0
        val maxRotationSessions = BannersDataStore.rotationSessionCountFromServer.getOnce() ?: 2
        // With the default maximum of 2, counts 0 and 1 just increment. At 2 the offset moves on
        // by one, wrapping to 0 after the last carousel, and the count restarts at 1. The map
        // returned still uses the old offset.
        return@withContext if (currentRotationSession < maxRotationSessions) {
            BannersDataStore.rotationSessionCount.put(currentRotationSession + 1)
            hashMap
        } else {
            val currentOffset = currentStartIndex
            val newOffset = if (currentOffset < carouselCount - 1) currentOffset + 1 else 0
            BannersDataStore.listStartIndex.put(newOffset)
            BannersDataStore.rotationSessionCount.put(1)
            hashMap
        }
    }

    private suspend fun fetchBannersResponse(): BannersApiResponse? {
        return BannersDataStore.banners.getOnce()
    }
}
