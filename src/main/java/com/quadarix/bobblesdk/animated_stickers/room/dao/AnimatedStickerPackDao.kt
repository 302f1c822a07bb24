/*
 * Declares Room access to the animated_stickers_packs table: inserts, primary-key updates,
 * deletes, visit flags, two separate timestamp columns and reads in two orders. Non-suspend
 * methods block the calling thread, while Room runs the suspend ones off the caller's thread.
 */
package com.quadarix.bobblesdk.animated_stickers.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel

@Dao
interface AnimatedStickerPackDao {
    /**
     * Uses the default ABORT strategy, so inserting a pack whose key already exists throws instead
     * of replacing the stored row.
     */
    @Insert
    fun insertPack(animatedStickerPackModel: AnimatedStickerPackModel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(animatedStickerPackModel: List<AnimatedStickerPackModel>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPacksSync(animatedStickerPackModel: List<AnimatedStickerPackModel>)

    @Update(entity = AnimatedStickerPackModel::class)
    fun updatePack(animatedStickerPackModel: AnimatedStickerPackModel)

    /**
     * Matches rows by primary key and returns how many changed; packs not yet stored are skipped
     * and add nothing to the count.
     */
    @Update(entity = AnimatedStickerPackModel::class)
    fun updateAll(animatedStickerPackModel: List<AnimatedStickerPackModel>): Int

    @Query("DELETE FROM animated_stickers_packs WHERE id = :id")
    suspend fun deletePack(id: Int): Int

    /**
     * Removes every pack whose visited flag is stored as 0 (false) and returns the number deleted.
     */
    @Query("DELETE FROM animated_stickers_packs WHERE is_visited = 0")
    suspend fun deleteUnvisitedPacks(): Int

    @Query("UPDATE animated_stickers_packs SET is_visited = :isVisited WHERE id = :id")
    suspend fun updateVisited(id: Int, isVisited: Boolean)

    @Query("SELECT * FROM animated_stickers_packs ORDER BY timestamp ASC")
    suspend fun getAllPacks(): List<AnimatedStickerPackModel>

    @Query("SELECT * FROM animated_stickers_packs ORDER BY sequence ASC")
    suspend fun getAllPacksOrdered(): List<AnimatedStickerPackModel>

    /**
     * Writes server_timestamp, a different column from the timestamp that updateContentTimestamp
     * sets and getAllPacks orders by.
     */
    @Query("UPDATE animated_stickers_packs SET server_timestamp = :contentUpdatedAt WHERE id = :id")
    suspend fun updatePackTimestamp(id: Int, contentUpdatedAt: Long): Int

    @Query("UPDATE animated_stickers_packs SET timestamp = :timestamp WHERE id = :id")
    fun updateContentTimestamp(id: Int, timestamp: Long)

    @Query("SELECT EXISTS(SELECT 1 FROM animated_stickers_packs WHERE id = :id)")
    fun isPackPresent(id: Int): Boolean
}
