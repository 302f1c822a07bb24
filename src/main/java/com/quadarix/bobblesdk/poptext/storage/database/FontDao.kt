package com.quadarix.bobblesdk.poptext.storage.database

import androidx.room.Dao

/**
 * Room DAO of PopTextDB's FontEntity table. The fonts in use are kept in PopTextData, so no query
 * is declared here yet.
 */
@Dao
interface FontDao
