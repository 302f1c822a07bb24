package com.quadarix.bobblesdk.moviegif.mapper

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentDto

/**
 * Built from a stored recent row. Its id is that row's hashCode, and unlike MovieGifContent it is
 * reported as static.
 */
class RecentMovieGifContent(
    private val recentMovieGif: MovieGifContentDto,
    private val isOtfSupported: Boolean = false
) : BobbleContent(
    recentMovieGif.hashCode(),
    BobbleContent.Type.STATIC,
    Gender.UNISEX
) {
    val gifUrl: String? = recentMovieGif.gifUrl

    val width: Int = recentMovieGif.width

    val storedPreviewUrl: String? = recentMovieGif.previewUrl

    val aspectRatioText: String? = recentMovieGif.aspectRatioText
    val height: Int = recentMovieGif.height
    val isShareTextEnabled: Boolean = recentMovieGif.isShareTextEnabled

    private var headSupported: Boolean = false

    /**
     * Returns the stored ratio as is. Nothing is recomputed from width or height.
     */
    override fun getAspectRatio(): String? {
        return recentMovieGif.aspectRatio
    }

    override fun getContentType(): String {
        return "movieGif"
    }

    override fun getEnableShareTextInKeyboard(): Boolean {
        return recentMovieGif.enableShareTextInKeyboard
    }

    override fun getLastShareTimeStamp(): Long? {
        return recentMovieGif.lastShareTimeStamp
    }

    /**
     * Same value as storedPreviewUrl, read straight from the row.
     */
    override fun getPreviewUrl(): String? {
        return recentMovieGif.previewUrl
    }

    override fun getShareTexts(): List<String>? {
        return recentMovieGif.shareTexts
    }

    override fun isHeadSupported(): Boolean {
        return headSupported
    }
    override fun isOtfSupported(): Boolean {
        return isOtfSupported
    }
}
