/*
 * Room migrations that add columns to RecentStickersModel, so stickers already stored stay in
 * place when the schema version goes up.
 */
package com.quadarix.bobblesdk.content.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val migration1To2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `RecentStickersModel` ADD COLUMN `headAgeRange` TEXT")
        database.execSQL("ALTER TABLE `RecentStickersModel` ADD COLUMN `mascotId` INTEGER")
    }
}

val migration2To3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `RecentStickersModel` ADD COLUMN `shareTexts` TEXT")
        // A NOT NULL column added by ALTER needs a DEFAULT, so existing rows get 0 (false).
        database.execSQL("ALTER TABLE `RecentStickersModel` ADD COLUMN `enableShareTextInKeyboard` INTEGER NOT NULL DEFAULT 0")
    }
}
