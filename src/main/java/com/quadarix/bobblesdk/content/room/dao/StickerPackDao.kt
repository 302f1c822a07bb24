/*
 * Room access to the StickerPack table: bulk and single inserts that skip conflicting rows,
 * updates, setters for single fields keyed by id, counts, and reads ordered by prio. replaceAll
 * combines an insert with an update so that each pack is written whether or not its row already
 * existed.
 */
package com.quadarix.bobblesdk.content.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.quadarix.bobblesdk.content.model.db.StickerPackModel

@Dao
interface StickerPackDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(stickerPackModel: List<StickerPackModel>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(stickerPack: StickerPackModel)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(stickerPack: StickerPackModel)

    /**
     * Returns the number of rows changed, which is 0 when no pack has that id.
     */
    @Query("Update StickerPack Set dateUpdated = :contentUpdatedAt where id = :id")
    suspend fun updateContentUpdatedAt(id: Int, contentUpdatedAt: Long): Int

    @Query("select * from StickerPack where visibility = 1 order by prio")
    suspend fun getVisiblePacks(): List<StickerPackModel>

    @Query("select * from StickerPack order by prio")
    suspend fun getAllPacks(): List<StickerPackModel>

    @Update
    fun updateAll(stickerPackModel: List<StickerPackModel>): Int

    /**
     * Runs as an upsert for each pack inside one transaction. For an existing row the ignored
     * insert does nothing and the update overwrites it. For a new row the insert adds it and the
     * update writes the same values again.
     */
    @Transaction
    fun replaceAll(stickerPacks: List<StickerPackModel>) {
        stickerPacks.forEach {
            insert(it)
            update(it)
        }
    }

    @Query("select count(*) from StickerPack")
    suspend fun countPacks(): Int

    @Query("select count(*) > 0 from stickerpack where id = :id")
    fun exists(id: Int): Boolean

    @Query(
        "update StickerPack set timeStampVisited = :timestamp where id = :id"
    )
    fun setContentTimestamp(id: Int, timestamp: Long)

    @Query("Delete from StickerPack where id = :id")
    suspend fun deleteById(id: Int): Int

    @Query("Update StickerPack Set visited = :isVisited where id = :id")
    suspend fun updateVisited(id: Int, isVisited: Boolean)
}
