package com.quadarix.bobblesdk.headcreation.database

import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

/**
 * The heads database: the head_character and head_data tables that [HeadCharacterDao] reads and
 * writes. Its open helper is written by hand in [HeadDB_Impl], which Room finds by name.
 */
internal abstract class HeadDB : RoomDatabase() {

    abstract fun headDao(): HeadCharacterDao

    companion object {
        private const val DB_NAME = "bobble-heads"

        @Volatile
        private var INSTANCE: HeadDB? = null

        /**
         * Built on first use against the SDK's application context; later calls return the same
         * instance.
         */
        @JvmStatic
        fun getInstance(): HeadDB {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    BobbleHeadSDK.applicationContext,
                    HeadDB::class.java,
                    DB_NAME
                ).build().also { INSTANCE = it }
            }
        }
    }
}
