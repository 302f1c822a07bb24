/*
 * Moves the schema from version 1 to 2 by adding a nullable webpUrl text column to the
 * recent-stickers table, leaving existing rows NULL.
 */
package com.quadarix.bobblesdk.animated_stickers.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `RecentAnimatedStickerModel` ADD COLUMN `webpUrl` TEXT")
    }
}

fun getMigration1To2() = MIGRATION_1_2
