package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.sdk.ContentShareTracker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.currentDate
import com.quadarix.bobblesdk.core.utils.isTimeInRange

/** Utility fun to get the share texts of [content], or null if they could not be read. */
suspend fun getShareTexts(content: BobbleContent): List<String>? {
    // Any failure while reading or parsing makes the whole call return null.
    return runCatching {
        val shareTextMap: Map<String, List<String>>? =
            ContentCoreDatastore.shareTexts.getOnce()?.let {
                try {
                    // Malformed stored JSON gives a null map, so the content's own share texts are
                    // used.
                    BobbleCoreSDK.moshi.adapter<Map<String, List<String>>>(Map::class.java).fromJson(it)
                } catch (e: Exception) {
                    null
                }
            }
        val customShareTexts = shareTextMap?.get(content.contentType)
        // Giving higher priority to customShareTexts
        val configuredShareTexts =
            if (customShareTexts.isNullOrEmpty()) shareTextMap?.get("default") else customShareTexts
        val contentShareTexts = content.shareTexts
        // The content's own texts are used when no texts are set for its content type or as default
        if (configuredShareTexts.isNullOrEmpty()) contentShareTexts else configuredShareTexts
    }.getOrNull()
}

/** Utility fun to notify onLinkShare of the content UI config, if set. */
fun notifyLinkShared() {
    BobbleCoreSDK.config.contentUiConfig?.onLinkShare?.invoke()
}

/** Utility fun to notify onContentShare of the content UI config, if set. */
fun notifyStickerShared(content: BobbleContent) {
    BobbleCoreSDK.config.contentUiConfig?.onContentShare?.invoke(content.id)
}

/** Utility fun to check if a blurred background is enabled for static content in the given package. */
suspend fun shouldApplyBlurredBackground(currentPackageName: String?): Boolean? {
    // No package name means false; a missing stored package list gives null.
    if (currentPackageName == null) return false
    val shouldApplyBlurredBackground =
        ContentCoreDatastore.blurredBackgroundStaticContentEnabledPackages.getOnce()
            ?.contains(currentPackageName)
    return shouldApplyBlurredBackground
}

/** Utility fun to get animation support .*/
fun isAnimationSupported(supportedMimeTypes: List<String>?): Boolean {
    // A null or empty list is treated as no restriction, so animation counts as supported.
    return supportedMimeTypes.isNullOrEmpty() ||
        supportedMimeTypes.contains("image/*") ||
        supportedMimeTypes.contains("image/gif") ||
        supportedMimeTypes.contains("image/webp.wasticker")
}

/** Utility fun to get if text should be shared with content or not */
suspend fun shouldShareTextWithContent(content: BobbleContent): Boolean {
    // Any exception, including a zero repeat count in the modulo below, yields false.
    return runCatching {
        val enabledContentTypes = ContentCoreDatastore.contentType.getOnce() ?: emptyList()
        val type = content.shareTextSettings
        // Check if share text is enabled for that content type
        val contentType = content.contentType
        // if this is not enabled for content type its not enabled
        if (!enabledContentTypes.contains(contentType)) return false

        // check if total max share count has reached
        val maxTotalShareCount = type?.maxCount ?: ContentCoreDatastore.maxCount.getOnce() ?: Int.MIN_VALUE
        if (maxTotalShareCount <= ContentShareTracker.totalContentShareCount) return false

        // Check if daily max count has reached
        // If the date is changed set the daily share count again
        val currentDate = currentDate().orEmpty()
        // The daily count is reset before the daily limit check, so the first check of a new day
        // compares against zero.
        if (ContentShareTracker.lastContentShareDate != currentDate) {
            ContentShareDataStore.dailyContentShareCount.put(0L)
            ContentShareDataStore.lastContentShareDate.put(currentDate)
        }
        val dailyMaxShareCount =
            type?.dailyMaxCount ?: ContentCoreDatastore.dailyMaxCount.getOnce() ?: Int.MIN_VALUE
        if (dailyMaxShareCount <= ContentShareTracker.dailyContentShareCount) return false

        // get start and end time for that content type
        val startTime = type?.startTime ?: ContentCoreDatastore.startTime.getOnce()
        val endTime = type?.endTime ?: ContentCoreDatastore.endTime.getOnce()
        // check if current time lies in between start and endtime
        if (startTime != null && endTime != null && !isTimeInRange(startTime, endTime)) return false

        val totalShareCount = ContentShareTracker.totalContentShareCount
        // Get repeat share count for that content type
        val repeatShareCount = type?.repeatShareCount ?: ContentCoreDatastore.repeatShareCount.getOnce() ?: Int.MAX_VALUE
        // With repeat count 3, totals 0, 3 and 6 share text and 4 does not. The MAX_VALUE default
        // allows text only at total 0.
        val shareCount = (totalShareCount % repeatShareCount).toInt()
        return shareCount == 0
    }.getOrDefault(false)
}

/** Utility fun to check if static content is enabled for the given package. */
suspend fun shouldShowStaticContent(currentPackageName: String?): Boolean? {
    if (currentPackageName == null) return false
    val shouldShowStatic =
        ContentCoreDatastore.staticContentEnabledPackages.getOnce()?.contains(currentPackageName)
    return shouldShowStatic
}
