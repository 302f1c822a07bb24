/*
 * Tells whether a native ad's preview is a video by matching its type against two MIME constants.
 */
package app.dalnotro

import app.util3.AppConstants
import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd

fun isAnimatedPreview(ad: NativeRecommendationAd): Boolean {
    // The true argument makes each match ignore case.
    return ad.previewResourceType.equals(AppConstants.mimeTypeMp4, true) ||
            ad.previewResourceType.equals(AppConstants.mimeTypeVideoAny, true)
}
