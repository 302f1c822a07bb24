/*
 * Room entity for a recently used meme, keyed by its external id, that keeps the meme's trackers,
 * preview image and share settings along with a use timestamp.
 */
package com.quadarix.bobblesdk.memes.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quadarix.bobblesdk.core.model.Tracker

@Entity
data class RecentMemeModel(
    @PrimaryKey val externalMemeId: String,
    val impressionTrackers: List<Tracker>?,
    val previewImageFull: PreviewImageFull,
    val provider: String?,
    val shareTrackers: List<Tracker>?,
    val enableShareTextInKeyboard: Boolean = false,
    val shareTexts: List<String>? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val enableWatermark: Boolean,
) {
    /**
     * A null externalMemeId becomes an empty-string key. Share texts are reduced to their text
     * strings, and timestamp takes its default of the current time.
     */
    constructor(memeModel: MemeModel) : this(
        memeModel.externalMemeId.orEmpty(),
        memeModel.impressionTrackers,
        memeModel.previewImageFull,
        memeModel.provider,
        memeModel.shareTrackers,
        memeModel.enableShareTextInKeyboard,
        memeModel.shareTexts?.map { it.text },
        enableWatermark = memeModel.enableWatermark
    )

    /**
     * Declared in the body, so it starts at 0 and is not part of the data class's equals, hashCode
     * or copy.
     */
    var position = 0
}
