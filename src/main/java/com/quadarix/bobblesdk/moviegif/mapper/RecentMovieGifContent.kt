/*
 * Wraps a stored recent-GIF row as BobbleContent, reading each value straight from the row. It
 * fills in defaults only where the contract needs a non-null value.
 */
package com.quadarix.bobblesdk.moviegif.mapper

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentDto

/**
 * The id comes from the row's hashCode. This type is STATIC, while MovieGifContent is ANIMATED.
 */
class RecentMovieGifContent(
    private val recentMovieGif: MovieGifContentDto,
    isOtfSupported: Boolean = false
) : BobbleContent(
    recentMovieGif.hashCode(),
    BobbleContent.Type.STATIC,
    Gender.UNISEX
) {
    val gifUrl: String? = recentMovieGif.gifUrl

    val width: Int = recentMovieGif.width

    /**
     * Keeps the row's nullable preview URL, while previewUrl turns null into an empty string.
     */
    val storedPreviewUrl: String? = recentMovieGif.previewUrl

    val aspectRatioText: String? = recentMovieGif.aspectRatioText
    val height: Int = recentMovieGif.height
    val isShareTextEnabled: Boolean = recentMovieGif.isShareTextEnabled
    val enableWatermark: Boolean = recentMovieGif.enableWatermark

    private var headSupported: Boolean = false
    private val otfSupported = isOtfSupported

    /**
     * Rows without a stored ratio are treated as square.
     */
    override val aspectRatio: String get() {
        return recentMovieGif.aspectRatio ?: "1:1"
    }

    override val contentType: String get() {
        return "movieGif"
    }

    override val enableShareTextInKeyboard: Boolean get() {
        return recentMovieGif.enableShareTextInKeyboard
    }

    /**
     * Passes through the row's last share time, so null means the row holds none.
     */
    override val lastShareTimeStamp: Long? get() {
        return recentMovieGif.lastShareTimeStamp
    }

    /**
     * Never null; a missing stored preview becomes an empty string.
     */
    override val previewUrl: String get() {
        return recentMovieGif.previewUrl ?: ""
    }

    override val shareTexts: List<String>? get() {
        return recentMovieGif.shareTexts
    }

    override val isHeadSupported: Boolean get() {
        return headSupported
    }
    override val isOtfSupported: Boolean get() {
        return otfSupported
    }
}
