package com.quadarix.bobblesdk.content.room;

import androidx.room.h_2;
import androidx.room.q;
import androidx.room.w_2;
import androidx.room.y_2;

import b2.i_2;
import b2.j_2;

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

/**
 * Database holding RecentStickersModel and StickerPackDownloadModel. Each DAO is created lazily,
 * once per database instance.
 */
public final class ContentRoomDB_Impl extends ContentRoomDB {
    private volatile RecentStickersDao recentStickerDao;
    private volatile StickerPackDao stickerPackDownloadDao;

    @Override // androidx.room.w_2
    public void clearAllTables() {
        // Must not run on the main thread. Both DELETEs share one transaction, so either both
        // tables are emptied or neither is.
        super.assertNotMainThread();
        i_2 writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.u("DELETE FROM `RecentStickersModel`");
            writableDatabase.u("DELETE FROM `StickerPackDownloadModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            writableDatabase.W0("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.i1()) {
                writableDatabase.u("VACUUM");
            }
        }
    }

    @Override // androidx.room.w_2
    protected q createInvalidationTracker() {
        // Lists the same two tables that createAllTables creates, and any new table belongs here
        // too.
        return new q(this, new HashMap(0), new HashMap(0), "RecentStickersModel", "StickerPackDownloadModel");
    }

    @Override // androidx.room.w_2
    protected j_2 createOpenHelper(h_2 configuration) {
        return configuration.c.a(j_2.b_2.a(configuration.a).d(configuration.b).c(new y_2(configuration, new y_2.b_2(3) {
            @Override // androidx.room.y_2.b_2
            public void createAllTables(i_2 db) {
                // localId is AUTOINCREMENT, so SQLite never reuses the ids of deleted rows.
                db.u("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`stickerId` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `stickerCacheKey` TEXT, `shareTexts` TEXT, `enableShareTextInKeyboard` INTEGER NOT NULL, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `impressionTrackers` TEXT, `shareTrackers` TEXT, `headId` TEXT, `headSource` TEXT, `headRelation` TEXT, `headGender` TEXT, `headType` INTEGER, `headAgeRange` TEXT, `mascotId` INTEGER, `isTranslated` INTEGER NOT NULL, `translationLocale` TEXT, `otfText` TEXT)");
                // SQLite treats NULLs in a unique index as distinct. Many rows may have a null
                // stickerCacheKey, but two equal non-null keys conflict.
                db.u("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecentStickersModel_stickerCacheKey` ON `RecentStickersModel` (`stickerCacheKey`)");
                // ids is the only primary key column and is declared INTEGER, so SQLite uses it as
                // the rowid. Inserting a NULL ids gets a value assigned.
                db.u("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `requireUserHead` INTEGER NOT NULL, `allowUserDelete` INTEGER NOT NULL, `isDeletedByUser` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash is the same literal passed right after this callback, so change both
                // together with the schema.
                db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a2bdc55d8b30d179152d460b679a713')");
            }

            @Override // androidx.room.y_2.b_2
            public void dropAllTables(i_2 db) {
                db.u("DROP TABLE IF EXISTS `RecentStickersModel`");
                db.u("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
                // Callbacks are notified only after both tables are dropped.
                List<w_2.b_2> list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (w_2.b_2 callback : list) {
                        callback.b(db);
                    }
                }
            }

            @Override // androidx.room.y_2.b_2
            public void onCreate(i_2 db) {
                List<w_2.b_2> list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (w_2.b_2 callback : list) {
                        callback.a(db);
                    }
                }
            }

            @Override // androidx.room.y_2.b_2
            public void onOpen(i_2 db) {
                // mDatabase and the invalidation tracker are set before any user callback runs, so
                // callbacks see them already in place.
                ContentRoomDB_Impl.this.mDatabase = db;
                ContentRoomDB_Impl.this.internalInitInvalidationTracker(db);
                List<w_2.b_2> list = ContentRoomDB_Impl.this.mCallbacks;
                if (list != null) {
                    for (w_2.b_2 callback : list) {
                        callback.c(db);
                    }
                }
            }

            @Override // androidx.room.y_2.b_2
            public void onPostMigrate(i_2 db) {
            }

            @Override // androidx.room.y_2.b_2
            public void onPreMigrate(i_2 db) {
                z1.b_2.b(db);
            }

            @Override // androidx.room.y_2.b_2
            public y_2.c_2 onValidateSchema(i_2 db) {
                // Each entry must agree column by column with the CREATE TABLE text in
                // createAllTables, or validation fails with an expected/found description. The
                // capacity of 19 matches the column count.
                HashMap hashMap = new HashMap(19);
                hashMap.put("stickerId", new z1.f_2.a_2("stickerId", "INTEGER", true, 0, null, 1));
                hashMap.put("localPath", new z1.f_2.a_2("localPath", "TEXT", true, 0, null, 1));
                hashMap.put("stickerCacheKey", new z1.f_2.a_2("stickerCacheKey", "TEXT", false, 0, null, 1));
                hashMap.put("shareTexts", new z1.f_2.a_2("shareTexts", "TEXT", false, 0, null, 1));
                hashMap.put("enableShareTextInKeyboard", new z1.f_2.a_2("enableShareTextInKeyboard", "INTEGER", true, 0, null, 1));
                hashMap.put("localId", new z1.f_2.a_2("localId", "INTEGER", true, 1, null, 1));
                hashMap.put("timestamp", new z1.f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                hashMap.put("impressionTrackers", new z1.f_2.a_2("impressionTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("shareTrackers", new z1.f_2.a_2("shareTrackers", "TEXT", false, 0, null, 1));
                hashMap.put("headId", new z1.f_2.a_2("headId", "TEXT", false, 0, null, 1));
                hashMap.put("headSource", new z1.f_2.a_2("headSource", "TEXT", false, 0, null, 1));
                hashMap.put("headRelation", new z1.f_2.a_2("headRelation", "TEXT", false, 0, null, 1));
                hashMap.put("headGender", new z1.f_2.a_2("headGender", "TEXT", false, 0, null, 1));
                hashMap.put("headType", new z1.f_2.a_2("headType", "INTEGER", false, 0, null, 1));
                hashMap.put("headAgeRange", new z1.f_2.a_2("headAgeRange", "TEXT", false, 0, null, 1));
                hashMap.put("mascotId", new z1.f_2.a_2("mascotId", "INTEGER", false, 0, null, 1));
                hashMap.put("isTranslated", new z1.f_2.a_2("isTranslated", "INTEGER", true, 0, null, 1));
                hashMap.put("translationLocale", new z1.f_2.a_2("translationLocale", "TEXT", false, 0, null, 1));
                hashMap.put("otfText", new z1.f_2.a_2("otfText", "TEXT", false, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                // Must match the CREATE UNIQUE INDEX statement: same name, unique, the single
                // column stickerCacheKey, ascending.
                hashSet2.add(new z1.f_2.e_2("index_RecentStickersModel_stickerCacheKey", true, Arrays.asList("stickerCacheKey"), Arrays.asList("ASC")));
                z1.f_2 recentStickersExpected = new z1.f_2("RecentStickersModel", hashMap, hashSet, hashSet2);
                z1.f_2 recentStickersFound = z1.f_2.a(db, "RecentStickersModel");
                // Validation stops at the first table that differs, so StickerPackDownloadModel is
                // checked only if RecentStickersModel passes.
                if (!recentStickersExpected.equals(recentStickersFound)) {
                    return new y_2.c_2(false, "RecentStickersModel(com.quadarix.bobblesdk.content.model.db.RecentStickersModel).\n Expected:\n" + recentStickersExpected + "\n Found:\n" + recentStickersFound);
                }
                HashMap hashMap2 = new HashMap(14);
                hashMap2.put("ids", new z1.f_2.a_2("ids", "INTEGER", false, 1, null, 1));
                hashMap2.put("iconUri", new z1.f_2.a_2("iconUri", "TEXT", false, 0, null, 1));
                hashMap2.put("name", new z1.f_2.a_2("name", "TEXT", false, 0, null, 1));
                hashMap2.put("description", new z1.f_2.a_2("description", "TEXT", false, 0, null, 1));
                hashMap2.put("bannerUrl", new z1.f_2.a_2("bannerUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("isAutoDownloaded", new z1.f_2.a_2("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                hashMap2.put("isVisited", new z1.f_2.a_2("isVisited", "INTEGER", true, 0, null, 1));
                hashMap2.put("timeStampVisited", new z1.f_2.a_2("timeStampVisited", "INTEGER", true, 0, null, 1));
                hashMap2.put("timestamp", new z1.f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                hashMap2.put("isHeadSupported", new z1.f_2.a_2("isHeadSupported", "INTEGER", true, 0, null, 1));
                hashMap2.put("requireUserHead", new z1.f_2.a_2("requireUserHead", "INTEGER", true, 0, null, 1));
                hashMap2.put("allowUserDelete", new z1.f_2.a_2("allowUserDelete", "INTEGER", true, 0, null, 1));
                hashMap2.put("isDeletedByUser", new z1.f_2.a_2("isDeletedByUser", "INTEGER", true, 0, null, 1));
                hashMap2.put("sku", new z1.f_2.a_2("sku", "TEXT", false, 0, null, 1));
                z1.f_2 stickerPackExpected = new z1.f_2("StickerPackDownloadModel", hashMap2, new HashSet(0), new HashSet(0));
                z1.f_2 stickerPackFound = z1.f_2.a(db, "StickerPackDownloadModel");
                if (!stickerPackExpected.equals(stickerPackFound)) {
                    return new y_2.c_2(false, "StickerPackDownloadModel(com.quadarix.bobblesdk.content.model.db.StickerPackModel).\n Expected:\n" + stickerPackExpected + "\n Found:\n" + stickerPackFound);
                }
                return new y_2.c_2(true, null);
            }
        }, "3a2bdc55d8b30d179152d460b679a713", "8012049d3a92c3df997cb4a5f9a7d734")).b());
    }

    @Override // com.quadarix.bobblesdk.content.room.ContentRoomDB
    public RecentStickersDao getContentDao() {
        RecentStickersDao recentStickersDao;
        // Double-checked locking. The volatile read skips the lock once the DAO exists, and the
        // second check under the lock keeps two threads from each building one.
        if (this.recentStickerDao != null) {
            return this.recentStickerDao;
        }
        synchronized (this) {
            if (this.recentStickerDao == null) {
                this.recentStickerDao = new RecentStickersDaoImpl(this);
            }
            recentStickersDao = this.recentStickerDao;
        }
        return recentStickersDao;
    }

    @Override // androidx.room.w_2
    public List<y1.b_2> getAutoMigrations(Map<Class<? extends y1.a_2>, y1.a_2> map) {
        // No auto migrations. A new empty list is returned on each call.
        return new ArrayList();
    }

    @Override // androidx.room.w_2
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Each DAO interface maps to the converter list its implementation requires.
        hashMap.put(RecentStickersDao.class, RecentStickersDaoImpl.getRequiredConverters());
        hashMap.put(StickerPackDao.class, StickerPackDownloadDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override // androidx.room.w_2
    public Set<Class<? extends y1.a_2>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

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
