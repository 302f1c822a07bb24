/*
 * Keeps recently used stickers: insertSticker adds or replaces a row and prunes the table in one
 * transaction, and observers get a Flow of the newest entries.
 */
package com.quadarix.bobblesdk.animated_stickers.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerContent
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentStickerDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentSticker(recentStickersModel: AnimatedStickerContent): Long

    @Delete
    suspend fun delete(recentStickersModel: AnimatedStickerContent)

    /**
     * Takes the 25 highest ids and then sorts them ascending, so with ids 1 to 30 stored it emits
     * 6 through 30, oldest first.
     */
    @Query("SELECT * FROM (SELECT * FROM RecentAnimatedStickerModel ORDER BY id DESC LIMIT 25) ORDER BY id ASC")
    fun observeRecentStickers(): Flow<List<AnimatedStickerContent>>

    /**
     * Keeps only the 50 highest ids, so the table holds up to twice what observeRecentStickers
     * emits.
     */
    @Transaction
    @Query("DELETE FROM RecentAnimatedStickerModel WHERE id NOT IN (SELECT id FROM RecentAnimatedStickerModel ORDER BY id DESC LIMIT 50)")
    suspend fun trimRecentStickers(): Int

    @Transaction
    suspend fun insertSticker(sticker: AnimatedStickerContent) {
        insertRecentSticker(sticker)
        trimRecentStickers()
    }
}
