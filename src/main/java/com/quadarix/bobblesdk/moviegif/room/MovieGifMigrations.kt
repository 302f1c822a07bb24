/*
 * Holds the schema steps for the recent movie GIF table, each step adding columns to existing
 * rows. Room runs them in order for the versions it crosses.
 */
package com.quadarix.bobblesdk.moviegif.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal object MovieGifMigrations {

    /**
     * shareTexts is nullable TEXT, while the keyboard flag is NOT NULL with default 0, so rows
     * from before the step read as false.
     */
    val migration1To2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE `movie-gif-recent-table` ADD COLUMN `shareTexts` TEXT"
            )
            database.execSQL(
                "ALTER TABLE `movie-gif-recent-table` ADD COLUMN `enableShareTextInKeyboard` INTEGER NOT NULL DEFAULT 0"
            )
        }
    }

    /**
     * The default of 1 marks rows from before the step as watermark enabled.
     */
    val migration2To3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE `movie-gif-recent-table` ADD COLUMN `enableWatermark` INTEGER NOT NULL DEFAULT 1"
            )
        }
    }
}
