/*
 * Presents a MemeModel and an optional category wrapper as BobbleContent, forwarding most
 * properties straight to the meme or the category. Category id strings "-1", "-2" and "-3" mark
 * the recent, otf and search categories. With no category, the category name, id and all three
 * checks come back null or false.
 */
package com.quadarix.bobblesdk.memes.module

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeModel

/**
 * A numeric externalMemeId becomes the id, so "123" gives 123. A non-numeric or null id falls back
 * to meme.hashCode(). Every meme is typed STATIC.
 */
class MemeContent internal constructor(private val meme: MemeModel, private val memeCategory: BobbleMemeCategoryWrapper?, private val fromPrediction: Boolean = false): BobbleContent(id = meme.externalMemeId?.toIntOrNull()?: meme.hashCode(),
    BobbleContent.Type.STATIC, isFromPrediction = fromPrediction) {
    override val shareTexts: List<String>? get() {
        return meme.shareTexts?.map { it.text }
    }
    fun getMeme(): MemeModel {
        return meme
    }

    /**
     * Returns the wrapper's resolvedName, not the categoryId used by the category checks below.
     */
    internal fun getCategoryId(): String? {
        return memeCategory?.resolvedName
    }

    private fun getHeight(): Int {
        return meme.previewImageFull.height
    }
    private fun getWidth(): Int {
        return meme.previewImageFull.width
    }

    /**
     * Raw width and height, not reduced: a 640 by 480 preview gives "640:480".
     */
    override val aspectRatio: String get() {
        return "${getWidth()}:${getHeight()}"
    }

    override val categoryName: String? get() {
        return memeCategory?.categoryName
    }

    override val contentCoreCategoryId: CoreCategoryIdString? get() {
        return memeCategory?.categoryId
    }

    override val contentType: String get() {
        return "meme"
    }

    override val enableShareTextInKeyboard: Boolean get() {
        return meme.enableShareTextInKeyboard
    }

    override val impressionTrackers: List<Tracker>? get() {
        return meme.impressionTrackers
    }

    /**
     * A null image url yields an empty string.
     */
    override val previewUrl: String get() {
        return meme.previewImageFull.url ?: ""
    }

    override val provider: String? get() {
        return meme.provider
    }

    override val shareTrackers: List<Tracker>? get() {
        return meme.shareTrackers
    }

    fun isSearchCategory(): Boolean{
        return contentCoreCategoryId?.categoryId == "-3"
    }

    fun isOtfCategory(): Boolean{
        return contentCoreCategoryId?.categoryId == "-2"
    }

    fun isRecentCategory(): Boolean{
        return contentCoreCategoryId?.categoryId == "-1"
    }

    override val isFromPrediction: Boolean get() {
        return fromPrediction
    }

    /**
     * Memes never report head or otf support.
     */
    override val isHeadSupported: Boolean get() {
        return false
    }

    override val isOtfSupported: Boolean get() {
        return false
    }
}
