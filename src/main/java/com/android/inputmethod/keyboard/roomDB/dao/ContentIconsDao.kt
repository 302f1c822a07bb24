/*
 * Room access to contentIcons rows keyed by imageId: lookup by id, random pick, delete and upsert.
 */
package com.android.inputmethod.keyboard.roomDB.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.content.ContentIconsDBModel

@Dao
interface ContentIconsDao {
    /**
     * Null when no row matches; the overload below returns one random row, and is null only on an
     * empty table.
     */
    @Query("Select * from contentIcons where imageId==:contentPromptId")
    fun getContentIconsDBModel(contentPromptId: Long): ContentIconsDBModel?

    @Query("Select * from contentIcons order by Random() Limit 1")
    fun getContentIconsDBModel(): ContentIconsDBModel?

    @Query("delete from contentIcons WHERE imageId = :id")
    fun deleteContentIconsDBModelById(id: Long)

    /**
     * REPLACE overwrites any existing row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentIcons(contentIcons: ContentIconsDBModel)
}
