package com.quadarix.bobblesdk.memes.model

import com.quadarix.bobblesdk.core.model.Tracker
import com.squareup.moshi.JsonClass

/**
 * A meme as the meme API sends it.
 */
@JsonClass(generateAdapter = true)
data class MemeModel(
    val externalMemeId: String?,
    val impressionTrackers: List<Tracker>?,
    val previewImageFull: PreviewImageFull,
    val provider: String?,
    val shareTrackers: List<Tracker>?,
    val enableShareTextInKeyboard: Boolean = false,
    val shareTexts: List<ShareTexts>? = null,
    val enableWatermark: Boolean = false,
) {
    /** A meme shared before, as the recent memes table keeps it. */
    constructor(recentMeme: RecentMemeModel) : this(
        recentMeme.externalMemeId,
        recentMeme.impressionTrackers,
        recentMeme.previewImageFull,
        recentMeme.provider,
        recentMeme.shareTrackers,
        recentMeme.enableShareTextInKeyboard,
        recentMeme.shareTexts?.map { ShareTexts(it) },
        recentMeme.enableWatermark
    )

    /** The meme's id in events: the id the meme provider gives it. */
    val memeId: String?
        get() = externalMemeId
}
