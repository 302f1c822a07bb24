/*
 * Room queries over recent memes: list them newest first, count the rows, and insert one.
 */
package com.quadarix.bobblesdk.memes.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quadarix.bobblesdk.memes.model.RecentMemeModel

@Dao
interface RecentMemeDao {

    @Query("SELECT * FROM RecentMemeModel ORDER BY timeStamp DESC")
    suspend fun getRecentMemes(): List<RecentMemeModel>

    @Query("SELECT COUNT(*) FROM RecentMemeModel")
    suspend fun countRecentMemes(): Int

    /**
     * REPLACE deletes any row with a clashing key and inserts the new one, so re-adding a meme
     * with a newer timeStamp moves it to the top of getRecentMemes.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentMeme(recentMemeModel: RecentMemeModel)
}
