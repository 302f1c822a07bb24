/*
 * Holds the rendering and sharing options passed along with a piece of content, and defines value
 * equality for them. Equality matches heads by headId only and treats supportedMimeTypes as a set,
 * and it never compares mute, showLoader or fitXY. The secondary constructor makes a shallow copy
 * that also carries the two body properties, which the generated copy() would drop.
 */
package com.quadarix.bobblesdk.content_core.model

import com.quadarix.bobblesdk.core.model.BobbleHead

data class ContentMetadata(
    var primaryHead: BobbleHead? = null,
    var secondaryHead: BobbleHead? = null,
    var otf: String? = null,
    var locale: String? = null,
    var supportedMimeTypes: List<String> = listOf(),
    var includeWatermark: Boolean = true,
    var addToRecent: Boolean = true,
    var preferredRenderingAspectRatio: Boolean = false,
    var mute: Boolean = false,
    var showLoader: Boolean = false,
    var fitXY: Boolean = false,
    var isBigmojiLongPress: Boolean = false,
    var logWhenRendering: Boolean = false,
    var placementId: String? = null,
    // decides whether the content must be rendered with a blurred background or not.
    var applyBlurredBackground: Boolean? = false,
    var preferTransparentPreviewInBigMoji: Boolean = false,
    var showStaticContent: Boolean? = false,
    var contentCategoryId: String? = null
){
    /**
     * Declared in the body rather than the constructor, so the data-class copy(), componentN
     * functions and toString skip it, and the secondary constructor and equals must handle it by
     * hand.
     */
    var shareAs: String? = null
    var isRecentEmoji = false

    /**
     * Shallow copy: the new instance points to the same head objects and the same
     * supportedMimeTypes list as the source, so only reassigning a var stays independent between
     * the two.
     */
    constructor(copy: ContentMetadata) : this(
        copy.primaryHead,
        copy.secondaryHead,
        copy.otf,
        copy.locale,
        copy.supportedMimeTypes,
        copy.includeWatermark,
        copy.addToRecent,
        copy.preferredRenderingAspectRatio,
        copy.mute,
        copy.showLoader,
        copy.fitXY,
        copy.isBigmojiLongPress,
        copy.logWhenRendering,
        copy.placementId,
        copy.applyBlurredBackground,
        copy.preferTransparentPreviewInBigMoji,
        copy.showStaticContent,
        copy.contentCategoryId
    ) {
        // Body properties are not constructor parameters, so they are copied here after the
        // delegation runs.
        shareAs = copy.shareAs
        isRecentEmoji = copy.isRecentEmoji
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContentMetadata

        // Heads count as equal when their headId values match, so two different BobbleHead objects
        // with the same id compare equal, and two null heads are equal too.
        if (primaryHead?.headId != other.primaryHead?.headId) return false
        if (secondaryHead?.headId != other.secondaryHead?.headId) return false
        if (otf != other.otf) return false
        if (locale != other.locale) return false
        // Order-insensitive check: each list must contain every type in the other.
        if (!supportedMimeTypes.containsAll(other.supportedMimeTypes) || !other.supportedMimeTypes.containsAll(supportedMimeTypes)) return false
        if (includeWatermark != other.includeWatermark) return false
        if (addToRecent != other.addToRecent) return false
        if (shareAs != other.shareAs) return false
        if (preferredRenderingAspectRatio != other.preferredRenderingAspectRatio) return false
        if (isRecentEmoji != other.isRecentEmoji) return false
        if (isBigmojiLongPress != other.isBigmojiLongPress) return false
        if (logWhenRendering != other.logWhenRendering) return false
        if (placementId != other.placementId) return false
        if (showStaticContent != other.showStaticContent) return false
        if (applyBlurredBackground != other.applyBlurredBackground) return false
        if (preferTransparentPreviewInBigMoji != other.preferTransparentPreviewInBigMoji) return false
        if (contentCategoryId != other.contentCategoryId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = primaryHead?.hashCode() ?: 0
        result = 31 * result + (secondaryHead?.hashCode() ?: 0)
        result = 31 * result + (otf?.hashCode() ?: 0)
        result = 31 * result + (locale?.hashCode() ?: 0)
        // toSet() makes the hash ignore order and duplicates, matching the set-like check in
        // equals: listOf("image/png", "image/gif") and its reverse hash alike.
        result = 31 * result + supportedMimeTypes.toSet().hashCode()
        result = 31 * result + includeWatermark.hashCode()
        result = 31 * result + addToRecent.hashCode()
        result = 31 * result + (shareAs?.hashCode() ?: 0)
        result = 31 * result + preferredRenderingAspectRatio.hashCode()
        result = 31 * result + isRecentEmoji.hashCode()
        result = 31 * result + isBigmojiLongPress.hashCode()
        result = 31 * result + logWhenRendering.hashCode()
        result = 31 * result + (placementId?.hashCode() ?: 0)
        result = 31 * result + (applyBlurredBackground?.hashCode() ?: 0)
        result = 31 * result + (contentCategoryId?.hashCode() ?: 0)
        return result
    }
}
