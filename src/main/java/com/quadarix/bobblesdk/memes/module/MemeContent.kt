package com.quadarix.bobblesdk.memes.module

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeModel

/**
 * contentId is externalMemeId as an Int. If that is null, not numeric or outside the Int range,
 * meme.hashCode() is used instead.
 */
class MemeContent internal constructor(private val meme: MemeModel, private val memeCategory: BobbleMemeCategoryWrapper?, private val fromPrediction: Boolean = false): BobbleContent(contentId = meme.externalMemeId?.toIntOrNull()?: meme.hashCode(),
    BobbleContent.Type.STATIC, fromPrediction = fromPrediction) {
    /**
     * Null share texts stay null, not an empty list.
     */
    override fun getShareTexts(): List<String>? {
        return meme.shareTexts?.map { it.text }
    }
    fun getMeme(): MemeModel {
        return meme
    }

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
     * Not reduced: a 1080x720 preview gives "1080:720".
     */
    override fun getAspectRatio(): String {
        return "${getWidth()}:${getHeight()}"
    }

    override fun getCategoryName(): String? {
        return memeCategory?.categoryName
    }

    override fun getContentCoreCategoryId(): CoreCategoryIdString? {
        return memeCategory?.category
    }

    override fun getContentType(): String {
        return "meme"
    }

    override fun getEnableShareTextInKeyboard(): Boolean {
        return meme.enableShareTextInKeyboard
    }

    override fun getImpressionTrackers(): List<Tracker>? {
        return meme.impressionTrackers
    }

    override fun getPreviewUrl(): String? {
        return meme.previewImageFull.url
    }

    override fun getProvider(): String? {
        return meme.provider
    }

    override fun getShareTrackers(): List<Tracker>? {
        return meme.shareTrackers
    }

    /**
     * These checks compare categoryId and return false when the content has no category.
     */
    fun isCategoryMinus3(): Boolean{
        return getContentCoreCategoryId()?.categoryId == "-3"
    }

    fun isCategoryMinus2(): Boolean{
        return getContentCoreCategoryId()?.categoryId == "-2"
    }

    fun isCategoryMinus1(): Boolean{
        return getContentCoreCategoryId()?.categoryId == "-1"
    }

    override fun isFromPrediction(): Boolean {
        return fromPrediction
    }

    override fun isHeadSupported(): Boolean {
        return false
    }

    override fun isOtfSupported(): Boolean {
        return false
    }
}
