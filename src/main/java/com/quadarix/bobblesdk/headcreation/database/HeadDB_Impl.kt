package com.quadarix.bobblesdk.headcreation.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The implementation of [HeadDB] that Room loads by the name HeadDB_Impl. Column lists follow the
 * statements in [HeadCharacterDao]; a head_data row is keyed by its character and bobble type.
 */
internal class HeadDB_Impl : HeadDB() {

    @Volatile
    private var dao: HeadCharacterDao? = null

    override fun headDao(): HeadCharacterDao {
        return dao ?: synchronized(this) {
            dao ?: HeadCharacterDao(this).also { dao = it }
        }
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_CHARACTER)
                db.execSQL(CREATE_DATA)
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `head_character`")
                db.execSQL("DROP TABLE IF EXISTS `head_data`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        return InvalidationTracker(this, "head_character", "head_data")
    }

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `head_data`")
            db.execSQL("DELETE FROM `head_character`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    private companion object {
        const val VERSION = 1
        const val IDENTITY_HASH = "head_db_v1"
        const val CREATE_CHARACTER = "CREATE TABLE IF NOT EXISTS `head_character` (" +
            "`rawImagePath` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` TEXT, " +
            "`shareUrl` TEXT, `relation` TEXT, `gender` TEXT NOT NULL, `name` TEXT, `ageGroup` TEXT, " +
            "`headSource` TEXT NOT NULL, `creationTimestamp` INTEGER NOT NULL, " +
            "`syncStatus` TEXT NOT NULL, `hasServerHead` INTEGER NOT NULL)"
        const val CREATE_DATA = "CREATE TABLE IF NOT EXISTS `head_data` (" +
            "`serverId` TEXT, `facePointMap` TEXT, `headPath` TEXT, `height` INTEGER NOT NULL, " +
            "`width` INTEGER NOT NULL, `bobbleType` INTEGER NOT NULL, " +
            "`headCharacterId` INTEGER NOT NULL, `faceTone` TEXT, `creationTimestamp` INTEGER NOT NULL, " +
            "PRIMARY KEY(`headCharacterId`, `bobbleType`))"
    }
}
