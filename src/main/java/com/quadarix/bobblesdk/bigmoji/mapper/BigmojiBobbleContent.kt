/*
 * Wraps decoded bigmoji data as a static, unisex BobbleContent, exposing its trackers, share texts
 * and preview URL. selectContentUrl picks which image URL to send based on the MIME types a target
 * accepts. The constructor id overrides the base id, which is given imageId, or -1 when imageId is
 * null. Equality and hashing use the data, the id and the OTF flag, but not the prediction flag.
 */
package com.quadarix.bobblesdk.bigmoji.mapper

import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker

class BigmojiBobbleContent internal constructor(
    val bigmojiContentData: BigmojiContentData,
    override val id: Int,
    override val isOtfSupported: Boolean = false,
    override val isFromPrediction: Boolean = false
) : BobbleContent(
    id = bigmojiContentData.imageId ?: -1,
    type = Type.STATIC,
    gender = Gender.UNISEX,
) {
    val contentData: BigmojiContentData get() = bigmojiContentData
    val contentKey: String? = bigmojiContentData.emoji
    val isBrandCampaign = bigmojiContentData.type == "brand_campaign"
    val isEvent = bigmojiContentData.type == "event"
    val isUnlocked: Boolean = bigmojiContentData.isCombo
    val updatedAt: Long? = bigmojiContentData.createdAt
    val rank: Long? = bigmojiContentData.updatedAt
    override val contentType: String = "bigmoji"
    override val isHeadSupported: Boolean = false
    override val impressionTrackers: List<Tracker>? = bigmojiContentData.impressionTrackers
    override val shareTrackers: List<Tracker>? = bigmojiContentData.shareTrackers

    override val shareTexts: List<String>? get() = bigmojiContentData.shareTexts?.map { it.text }

    override val enableShareTextInKeyboard: Boolean get() = bigmojiContentData.enableShareTextInKeyboard

    val enableWatermark get() = bigmojiContentData.enableWatermark ?: false

    override val shareTextSettings: ShareTextSettings? get() = bigmojiContentData.shareTextSettings

    /**
     * Prefers the WebP URL, then the plain URL, and falls back to an empty string, so the preview
     * URL is never null.
     */
    override val previewUrl: String get() = bigmojiContentData.webpURL ?: bigmojiContentData.url ?: ""

    fun selectContentUrl(supportedMimeTypes: List<String>, showStaticContent: Boolean = false): String? {
        var supportedContentUrl: String? = null
        if (supportedMimeTypes.contains("image/webp.wasticker")) {
            supportedContentUrl = bigmojiContentData.webpURL
        }

        if (supportedContentUrl == null) {
            if (supportedMimeTypes.contains("image/gif") && !showStaticContent) {
                supportedContentUrl = bigmojiContentData.gifURL
            }
        }

        return if (supportedContentUrl == null) {
            if (supportedMimeTypes.contains("image/*") || supportedMimeTypes.contains(
                    "image/png"
                )
            ) {
                bigmojiContentData.url
            } else {
                // At this point supportedContentUrl is null, so when no acceptable type matches
                // the method returns null.
                supportedContentUrl
            }
        } else {
            supportedContentUrl
        }
    }

    /**
     * isFromPrediction is not compared, so the same item reached through prediction and through a
     * normal list counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BigmojiBobbleContent
        if (bigmojiContentData != other.bigmojiContentData) return false
        if (id != other.id) return false
        if (isOtfSupported != other.isOtfSupported) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bigmojiContentData.hashCode()
        // Combines the same three fields that equals compares, which keeps equal objects at equal
        // hash codes.
        result = 31 * result + id
        result = 31 * result + isOtfSupported.hashCode()
        return result
    }
}
