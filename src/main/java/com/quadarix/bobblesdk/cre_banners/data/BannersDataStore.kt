/*
 * Holds the banner feature's persisted state in the "cre-banners" store: the cached banner
 * response, plus the interval, enable flag, list index and rotation counters.
 */
package com.quadarix.bobblesdk.cre_banners.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse

internal object BannersDataStore: BobbleDataStore("cre-banners") {
    /**
     * Built lazily on first access, using the shared Moshi instance and the BannersApiResponse
     * class for the stored value.
     */
    val banners by lazy {
        ComplexData(
            getDataStore(context),
            "carouselBanners",
            { BannersApiResponse() },
            BannersApiResponse::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }

    val apiRequestInterval by longData("carouselApiHitInterval", 18000)
    val listStartIndex by intData("carouselListStartIndex", 0)
    val enable by booleanData("carouselEnable", false)
    /**
     * Written by handleBannersConfig from the server value and kept separate from
     * rotationSessionCount below, whose default is 1 rather than 2.
     */
    val rotationSessionCountFromServer by intData("carouselRotationSessionCountFromServer", 2)
    val rotationSessionCount by intData("carouselRotationSessionCount", 1)
}
