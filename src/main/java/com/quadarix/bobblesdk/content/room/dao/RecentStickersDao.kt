/*
 * Room access to the history table of recently used stickers: inserts replace a conflicting row,
 * and the Flow re-emits the whole list whenever the table changes.
 */
package com.quadarix.bobblesdk.content.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentStickersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(sticker: RecentStickersModel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReturningId(recentStickersModel: RecentStickersModel): Long

    /**
     * Newest first, because rows are ordered by timestamp descending.
     */
    @Query("select * from history order by timestamp desc")
    fun getRecentStickers(): Flow<List<RecentStickersModel>>

    /**
     * Counts non-null id values.
     */
    @Query("select count(id) from history")
    suspend fun count(): Int
}
