/*
 * Room data access for the recent movie GIF table: read all rows, insert, count and refresh a
 * row's timestamp. Every method is suspend, so it must be called from a coroutine.
 */
package com.quadarix.bobblesdk.moviegif.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentDto

@Dao
interface RecentMovieGifDao {

    /**
     * Oldest rows come first, ordered by timestamp.
     */
    @Query("SELECT * FROM `movie-gif-recent-table` ORDER BY timestamp ASC")
    suspend fun getAll(): List<MovieGifContentDto>

    /**
     * REPLACE overwrites any existing row with a conflicting key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(recentMovieGifModel: MovieGifContentDto)

    @Query("SELECT COUNT(*) FROM `movie-gif-recent-table`")
    suspend fun count(): Int

    /**
     * Returns how many rows changed, which is 0 when no row has that gifKey.
     */
    @Query("UPDATE `movie-gif-recent-table` SET timestamp = :timestamp WHERE gifKey = :id")
    suspend fun updateTimestamp(id: String, timestamp: Long): Int
}
