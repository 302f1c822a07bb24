/*
 * Holds the Room migration from schema 1 to 2, which BobbleMemeDB passes to its builder.
 */
package com.quadarix.bobblesdk.memes.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal object MemeDbMigrations {

    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite needs a default value to add a NOT NULL column, so every existing row gets 1.
            database.execSQL(
                "ALTER TABLE `RecentMemeModel` " +
                    "ADD COLUMN `enableWatermark` INTEGER NOT NULL DEFAULT 1",
            )
        }
    }

    fun getMigration1To2(): Migration = MIGRATION_1_2
}
