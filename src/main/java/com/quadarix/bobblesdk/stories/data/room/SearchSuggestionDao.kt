/*
 * A Room DAO over SearchSuggestions that inserts keywords, lists all rows, and lists the rows
 * whose keyword contains a given substring.
 */
package com.quadarix.bobblesdk.stories.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal interface SearchSuggestionDao {
    /**
     * IGNORE makes inserting an existing keyword a no-op, because of the unique keyword index.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(searchSuggestion: SearchSuggestions)
    /**
     * Any % or _ inside charSeq still acts as a LIKE wildcard.
     */
    @Query("SELECT * from SearchSuggestions WHERE keyword LIKE '%' || :charSeq || '%'")
    suspend fun searchSuggestions(charSeq: String): List<SearchSuggestions>
    @Query("SELECT * from SearchSuggestions")
    suspend fun getAllSuggestions(): List<SearchSuggestions>
}
