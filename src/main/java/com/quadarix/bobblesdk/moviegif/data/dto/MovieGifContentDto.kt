package com.quadarix.bobblesdk.moviegif.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the recent movie gif table (`movie-gif-recent-table`), keyed by gifKey. The
 * aspect ratio is stored as "height:width".
 */
@Entity(tableName = "movie-gif-recent-table")
data class MovieGifContentDto(
    @PrimaryKey val gifKey: String,
    val packId: Int,
    val gifUrl: String?,
    val aspectRatio: String?,
    val previewUrl: String?,
    val size: Int,
    val timestamp: Long = System.currentTimeMillis(),
    val shareTexts: List<String>? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val enableWatermark: Boolean = true,
) {
    /**
     * The names RecentMovieGifContent reads these columns under.
     */
    val aspectRatioText: String get() = gifKey
    val height: Int get() = packId
    val width: Int get() = size
    val isShareTextEnabled: Boolean get() = enableShareTextInKeyboard
    val lastShareTimeStamp: Long get() = timestamp
}
