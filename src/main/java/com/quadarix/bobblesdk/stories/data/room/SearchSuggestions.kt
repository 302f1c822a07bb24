package com.quadarix.bobblesdk.stories.data.room

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on keyword keeps one row per keyword.
 */
@Entity(indices = [Index(value = ["keyword"], unique = true)])
data class SearchSuggestions(
    @PrimaryKey(autoGenerate = true) val uid: Int = 0, val keyword: String
)
