/*
 * Defines the Room database behind two tables, RecentStickersModel and StickerPackDownloadModel,
 * and hands out their DAOs. createOpenHelper wires up a RoomOpenHelper delegate that creates or
 * drops the tables and checks on open that the live schema matches the expected one. The delegate
 * also passes lifecycle events to any registered callbacks. Invalidation tracking covers both
 * tables, so observers of either one are notified after writes. Each DAO getter builds its
 * implementation at most once per database instance, using a volatile field with double-checked
 * locking, and passes this database to it.
 */
package com.quadarix.bobblesdk.content.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quadarix.bobblesdk.content.room.dao.RecentStickersDao;
import com.quadarix.bobblesdk.content.room.dao.RecentStickersDaoImpl;
import com.quadarix.bobblesdk.content.room.dao.StickerPackDao;
import com.quadarix.bobblesdk.content.room.dao.StickerPackDownloadDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentRoomDB_Impl extends ContentRoomDB {
    /**
     * Created lazily by getContentDao; volatile, so the unsynchronized first read sees a fully
     * built object.
     */
    private volatile RecentStickersDao recentStickerDao;
    /**
     * Created lazily by getRecentStickersDao under the same lock.
     */
    private volatile StickerPackDao stickerPackDownloadDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes, checkpoint and VACUUM all
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both tables are emptied in one transaction, so either both are cleared or, on
            // failure, neither is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `RecentStickersModel`");
            writableDatabase.execSQL("DELETE FROM `StickerPackDownloadModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes pending pages into the main
            // database file. VACUUM then compacts it, but only when no outer transaction is still
            // open, because SQLite refuses VACUUM inside a transaction.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views; only the two named
        // tables are observed.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "RecentStickersModel", "StickerPackDownloadModel");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(3) sets the schema version. On open, Room compares the first hash string with
        // the identity hash that createAllTables stores in room_master_table.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // localId is AUTOINCREMENT, so SQLite never reuses an id after its row is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`stickerId` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `stickerCacheKey` TEXT, `shareTexts` TEXT, `enableShareTextInKeyboard` INTEGER NOT NULL, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `impressionTrackers` TEXT, `shareTrackers` TEXT, `headId` TEXT, `headSource` TEXT, `headRelation` TEXT, `headGender` TEXT, `headType` INTEGER, `headAgeRange` TEXT, `mascotId` INTEGER, `isTranslated` INTEGER NOT NULL, `translationLocale` TEXT, `otfText` TEXT)");
                // The unique index rejects a second row with the same non-null stickerCacheKey,
                // while SQLite still allows several rows whose key is NULL.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecentStickersModel_stickerCacheKey` ON `RecentStickersModel` (`stickerCacheKey`)");
                // ids is the primary key but is declared without NOT NULL, which matches the
                // nullable column expected in onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `requireUserHead` INTEGER NOT NULL, `allowUserDelete` INTEGER NOT NULL, `isDeletedByUser` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash that Room reads back on later opens.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a2bdc55d8b30d179152d460b679a713')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Callbacks are told about the destructive migration only after both tables are
                // dropped.
                db.execSQL("DROP TABLE IF EXISTS `RecentStickersModel`");
                db.execSQL("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
                List<? extends RoomDatabase.Callback> list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored and the invalidation tracker is set up before
                // callbacks run, so a callback that queries or observes finds them ready.
                ContentRoomDB_Impl.this.mDatabase = db;
                ContentRoomDB_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops Room's FTS sync triggers before a migration starts; this schema declares
                // no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(19);
                // Each Column records its name, SQL type, NOT NULL flag, primary-key position (0
                // when not part of the key), default value and source flag, and all of these must
                // match the table on disk.
                hashMap.put("stickerId", new TableInfo.Column("stickerId", "INTEGER", true, 0, null, 1));
                hashMap.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
                hashMap.put("stickerCacheKey", new TableInfo.Column("stickerCacheKey", "TEXT", false, 0, null, 1));
                hashMap.put("shareTexts", new TableInfo.Column("shareTexts", "TEXT", false, 0, null, 1));
                hashMap.put("enableShareTextInKeyboard", new TableInfo.Column("enableShareTextInKeyboard", "INTEGER", true, 0, null, 1));
                // localId is the only key column, at position 1.
                hashMap.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                hashMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("shareTrackers", new TableInfo.Column("shareTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("headId", new TableInfo.Column("headId", "TEXT", false, 0, null, 1));
                hashMap.put("headSource", new TableInfo.Column("headSource", "TEXT", false, 0, null, 1));
                hashMap.put("headRelation", new TableInfo.Column("headRelation", "TEXT", false, 0, null, 1));
                hashMap.put("headGender", new TableInfo.Column("headGender", "TEXT", false, 0, null, 1));
                hashMap.put("headType", new TableInfo.Column("headType", "INTEGER", false, 0, null, 1));
                hashMap.put("headAgeRange", new TableInfo.Column("headAgeRange", "TEXT", false, 0, null, 1));
                hashMap.put("mascotId", new TableInfo.Column("mascotId", "INTEGER", false, 0, null, 1));
                hashMap.put("isTranslated", new TableInfo.Column("isTranslated", "INTEGER", true, 0, null, 1));
                hashMap.put("translationLocale", new TableInfo.Column("translationLocale", "TEXT", false, 0, null, 1));
                hashMap.put("otfText", new TableInfo.Column("otfText", "TEXT", false, 0, null, 1));
                // No foreign keys are expected, and the only expected index is the unique
                // stickerCacheKey index.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("index_RecentStickersModel_stickerCacheKey", true, Arrays.asList("stickerCacheKey"), Arrays.asList("ASC")));
                TableInfo recentStickersExpected = new TableInfo("RecentStickersModel", hashMap, hashSet, hashSet2);
                TableInfo recentStickersFound = TableInfo.read(db, "RecentStickersModel");
                // Validation stops at the first mismatching table, so StickerPackDownloadModel
                // goes unchecked when this one fails; the message shows the expected and found
                // layouts.
                if (!recentStickersExpected.equals(recentStickersFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel(com.quadarix.bobblesdk.content.model.db.RecentStickersModel).\n Expected:\n" + recentStickersExpected + "\n Found:\n" + recentStickersFound);
                }
                HashMap hashMap2 = new HashMap(14);
                // ids is nullable and sits at primary-key position 1.
                hashMap2.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                hashMap2.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
                hashMap2.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap2.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                hashMap2.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                hashMap2.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
                hashMap2.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                hashMap2.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap2.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, 1));
                hashMap2.put("requireUserHead", new TableInfo.Column("requireUserHead", "INTEGER", true, 0, null, 1));
                hashMap2.put("allowUserDelete", new TableInfo.Column("allowUserDelete", "INTEGER", true, 0, null, 1));
                hashMap2.put("isDeletedByUser", new TableInfo.Column("isDeletedByUser", "INTEGER", true, 0, null, 1));
                hashMap2.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                TableInfo stickerPackExpected = new TableInfo("StickerPackDownloadModel", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo stickerPackFound = TableInfo.read(db, "StickerPackDownloadModel");
                if (!stickerPackExpected.equals(stickerPackFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerPackDownloadModel(com.quadarix.bobblesdk.content.model.db.StickerPackModel).\n Expected:\n" + stickerPackExpected + "\n Found:\n" + stickerPackFound);
                }
                // Reached only when both tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3a2bdc55d8b30d179152d460b679a713", "8012049d3a92c3df997cb4a5f9a7d734")).build());
    }

    @Override // com.quadarix.bobblesdk.content.room.ContentRoomDB
    public RecentStickersDao getContentDao() {
        RecentStickersDao recentStickersDao;
        // Fast path without locking once the DAO exists; the second null check inside synchronized
        // stops two threads from each building one.
        if (this.recentStickerDao != null) {
            return this.recentStickerDao;
        }
        synchronized (this) {
            if (this.recentStickerDao == null) {
                // Built from RecentStickersDaoImpl with this database; later calls return the same
                // instance.
                this.recentStickerDao = new RecentStickersDaoImpl(this);
            }
            recentStickersDao = this.recentStickerDao;
        }
        return recentStickersDao;
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are declared for this database.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Each DAO interface maps to the converter classes its implementation reports, so Room can
        // check that those converters were supplied.
        hashMap.put(RecentStickersDao.class, RecentStickersDaoImpl.getRequiredConverters());
        hashMap.put(StickerPackDao.class, StickerPackDownloadDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migrations exist that would need specs.
        return new HashSet();
    }

    /**
     * Returns the StickerPackDao, built once from StickerPackDownloadDaoImpl with the same
     * double-checked locking as getContentDao.
     */
    @Override // com.quadarix.bobblesdk.content.room.ContentRoomDB
    public StickerPackDao getRecentStickersDao() {
        StickerPackDao stickerPackDao;
        if (this.stickerPackDownloadDao != null) {
            return this.stickerPackDownloadDao;
        }
        synchronized (this) {
            if (this.stickerPackDownloadDao == null) {
                this.stickerPackDownloadDao = new StickerPackDownloadDaoImpl(this);
            }
            stickerPackDao = this.stickerPackDownloadDao;
        }
        return stickerPackDao;
    }
}
