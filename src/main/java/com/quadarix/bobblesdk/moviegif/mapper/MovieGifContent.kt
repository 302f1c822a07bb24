/*
 * Adapts one movie GIF data object to the BobbleContent contract for the keyboard content layer.
 * Most URLs, sizes, aspect ratios and trackers are read once from the 512-width, watermarked
 * 512-width and small or tiny renditions when the object is built. The aspect ratio and preview
 * URL are worked out again on every read, from a rendition picked by screen density through
 * MovieGifSDK.applicationContext. getAspectRatio passes the stored webp and gif values, plus a
 * freshly computed ratio, to MovieGifUrlSelector and keeps only the second part of what it
 * returns.
 */
package com.quadarix.bobblesdk.moviegif.mapper

import android.content.Context

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentData
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import com.quadarix.bobblesdk.moviegif.util.MovieGifUrlSelector

/**
 * The base content id is movieGifData.hashCode(), so it follows that type's hashCode; the content
 * is always ANIMATED and UNISEX.
 */
class MovieGifContent(
    val movieGifData: MovieGifContentData,
    val categoryId: Int? = null,
    isOtfSupported: Boolean = false,
    recVersion: String? = null,
    contentCoreCategoryId: CoreCategoryIdInt? = null,
    isFromPrediction: Boolean = false
) : BobbleContent(
    movieGifData.hashCode(),
    BobbleContent.Type.ANIMATED,
    Gender.UNISEX
) {

    /**
     * Returned as contentType, the same value RecentMovieGifContent uses.
     */
    private val movieGifContentType: String = "movieGif"
    /**
     * The constructor flags are copied into private fields because overrides with the same names
     * expose them.
     */
    private val otfSupported = isOtfSupported
    private val recommendationVersion = recVersion
    private val coreCategoryId = contentCoreCategoryId
    private val fromPrediction = isFromPrediction

    // Trackers
    private val movieGifImpressionTrackers: List<Tracker>? = movieGifData.analytics?.impressionURL
    private val movieGifShareTrackers: List<Tracker>? = movieGifData.analytics?.shareURL

    // WEBP URL (512-width)
    val webpUrl: String? = movieGifData.fixedWidth512?.webp?.url

    // WEBP size (512-width)
    val webpWidth: Int = movieGifData.fixedWidth512?.webp?.size ?: 0

    // Aspect ratio for 512-width: "W:H"
    val aspectRatio512: String? = movieGifData.fixedWidth512?.let { "${it.width}:${it.height}" }

    // Watermarked URL, falling back to the 512-width one
    val fallbackWebpUrl: String? = movieGifData.watermarkedFixedWidth512?.webp?.url ?: webpUrl

    /**
     * Uses the watermarked size when there is one, else webpWidth, which is itself 0 when the
     * 512-width rendition is missing.
     */
    val fallbackWebpWidth: Int = movieGifData.watermarkedFixedWidth512?.webp?.size ?: webpWidth

    /**
     * Builds "W:H" from the watermarked rendition, e.g. 512 by 288 gives "512:288", and otherwise
     * falls back to aspectRatio512, which may be null.
     */
    val fallbackAspectRatio: String? =
        movieGifData.watermarkedFixedWidth512?.let { "${it.width}:${it.height}" }
            ?: aspectRatio512

    // Share text
    override val shareText: String? = movieGifData.gifId

    /**
     * Always reads the same value as shareText, which is the gif id and not text from shareTexts.
     */
    val shareText2: String? get() = shareText

    // GIF URL (small, else tiny)
    val gifUrl: String? = movieGifData.fixedWidthSmall?.gif?.url
        ?: movieGifData.fixedWidthTiny?.gif?.url

    /**
     * Default 512 values, overwritten on each computeAspectRatio call.
     */
    private var cachedWidth: Int = 512
    private var cachedHeight: Int = 512

    private var headSupported: Boolean = false

    /**
     * Returns the chosen rendition's width:height, e.g. 320 wide by 180 high gives "320:180", and
     * "512:512" when no rendition exists.
     */
    private fun computeAspectRatio(): String {
        val data = resolveFixedWidth(MovieGifSDK.applicationContext)
        cachedWidth = data?.height ?: 512
        cachedHeight = data?.width ?: 512
        return "$cachedHeight:$cachedWidth"

    }

    // Picks the rendition matching the screen density, else the first one available
    private fun resolveFixedWidth(context: Context): MovieGifContentData.FixedWidth? {
        // The density bucket name decides which rendition is tried first.
        val screenResolution = ThemeUtil.getScreenResolution(context)
        // Both xxxhdpi and xxhdpi map to full; any bucket not listed maps to tiny.
        val fullFixedWidth = when (screenResolution) {
            "xxxhdpi" -> movieGifData.fixedWidthFull
            "xxhdpi" -> movieGifData.fixedWidthFull
            "xhdpi" -> movieGifData.fixedWidthMedium
            "hdpi" -> movieGifData.fixedWidthSmall
            else -> movieGifData.fixedWidthTiny
        }
        // If the preferred rendition is null, the fallback order is small, medium, then full, so
        // tiny is used only when the density picked it. For example, an hdpi screen with no small
        // rendition gets medium.
        return fullFixedWidth ?: movieGifData.fixedWidthSmall ?: movieGifData.fixedWidthMedium
        ?: movieGifData.fixedWidthFull
    }

    /**
     * Recomputed on every read, which also changes the cached fields.
     */
    override val aspectRatio: String get() {
        return computeAspectRatio()
    }

    /**
     * Keeps only the text of each share text, and is null when the data has none.
     */
    override val shareTexts: List<String>? get() {
        return movieGifData.shareTexts?.map { it.text }
    }

    /**
     * The computed ratio is passed alongside aspectRatio512 so the selector can choose between
     * them by metadata.
     */
    override fun getAspectRatio(currentContentMetadata: ContentMetadata): String {
        val dimensions = MovieGifUrlSelector.selectMediaUrl(
            webpUrl,
            webpWidth,
            gifUrl,
            currentContentMetadata,
            aspectRatio512,
            computeAspectRatio()
        )?.second
        // Falls back to square when the selector returns null or a null second value.
        return dimensions ?: "1:1"
    }

    override val contentCoreCategoryId: CoreCategoryIdInt? get() {
        return coreCategoryId
    }

    override val contentType: String get() {
        return movieGifContentType
    }

    override val enableShareTextInKeyboard: Boolean get() {
        return movieGifData.enableShareTextInKeyboard
    }

    override val impressionTrackers: List<Tracker>? get() {
        return movieGifImpressionTrackers
    }

    /**
     * Uses the gif URL of the density-chosen rendition, then the data's top-level url, and finally
     * an empty string, so the result is never null.
     */
    override val previewUrl: String get() {
        val data = resolveFixedWidth(MovieGifSDK.applicationContext)
        return data?.gif?.url ?: movieGifData.url ?: ""
    }

    override val recVersion: String? get() {
        return recommendationVersion
    }

    override val shareTextSettings: ShareTextSettings? get() {
        return movieGifData.shareTextSettings
    }

    override val shareTrackers: List<Tracker>? get() {
        return movieGifShareTrackers
    }

    override val isFromPrediction: Boolean get() {
        return fromPrediction
    }

    override val isHeadSupported: Boolean get() {
        return headSupported
    }

    override val isOtfSupported: Boolean get() {
        return otfSupported
    }
}
