/*
 * Flattens one original-size emoji image from the API into BigmojiContentData. The emoji string
 * comes from the parent ApiEmoji and the two audio URLs come from the caller, while every other
 * field is copied by name from the receiver image.
 */
package com.quadarix.bobblesdk.bigmoji.mapper

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData

fun ApiEmojiImageOriginal.toBigmojiContent(
    emoji: ApiEmoji,
    enlargeAudioURL: String?,
    sendAudioURL: String?
): BigmojiContentData {
    // Any field added to BigmojiContentData without a default value must be mapped here as well,
    // or this call will not compile.
    return BigmojiContentData(
        emoji = emoji.emoji,
        enableWatermark = enableWatermark,
        enlargeAudioURL = enlargeAudioURL,
        imageId = imageId,
        impressionTrackers = impressionTrackers,
        sendAudioURL = sendAudioURL,
        shareTrackers = shareTrackers,
        url = url,
        watermarkDetails = watermarkDetails,
        webpURL = webpURL,
        gifURL = gifURL,
        nonWatermarkedWebpURL = nonWatermarkedWebpURL,
        shareTexts = shareTexts,
        enableShareTextInKeyboard = enableShareTextInKeyboard,
        isCombo = isCombo,
        type = type,
        createdAt = createdAt,
        updatedAt = updatedAt,
        watermarkType = watermarkType,
        autoDownload = autoDownload
    )
}
