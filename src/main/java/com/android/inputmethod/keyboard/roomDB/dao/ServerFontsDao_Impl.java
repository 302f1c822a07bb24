/*
 * Stores and reads FontModel records in the SQLite table ServerFontsModel through a Room
 * RoomDatabase, implementing ServerFontsDao. The constructor builds one insertion adapter, one
 * update adapter and five reusable SQL statements, all tied to the same database handle. Each
 * write method runs its statement inside a transaction. Each read method takes a pooled
 * RoomSQLiteQuery, maps cursor columns into FontModel objects, strings or numbers, then closes the
 * cursor and returns the query to the pool. Every public DAO method first calls
 * assertNotSuspendingTransaction, so all work runs synchronously on the calling thread.
 */
package com.android.inputmethod.keyboard.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.fonts.FontModel;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Implements the font DAO on one RoomDatabase; the adapters and shared statements built in the
 * constructor are reused by every later call on this instance.
 */
public final class ServerFontsDao_Impl implements ServerFontsDao {
    /**
     * Database handle shared by every adapter, statement and query below; transactions and cursors
     * all go through it.
     */
    private final RoomDatabase __db;
    /**
     * Writes a whole FontModel row with INSERT OR REPLACE; used only by insertFont.
     */
    private final EntityInsertionAdapter<FontModel> __insertionAdapterOfServerFontsModel;
    /**
     * Each SharedSQLiteStatement holds one compiled statement that is taken with acquire() and
     * must be handed back with release() after use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByFontId;
    private final SharedSQLiteStatement __preparedStmtOfDeleteLocalFont;
    private final SharedSQLiteStatement __preparedStmtOfRefreshServerFont;
    private final SharedSQLiteStatement __preparedStmtOfUpdateFontsVisibility;
    private final SharedSQLiteStatement __preparedStmtOfUpdateFontsVisibilityById;
    /**
     * Rewrites a whole row matched by serverFontId; used only by update.
     */
    private final EntityDeletionOrUpdateAdapter<FontModel> __updateAdapterOfServerFontsModel;

    public ServerFontsDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Parameter positions 1 to 12 here must follow the column order in createQuery; changing
        // one without the other writes values into the wrong columns.
        this.__insertionAdapterOfServerFontsModel = new EntityInsertionAdapter<FontModel>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement intentHelper, FontModel fontModel) {
                intentHelper.bindLong(1, fontModel.serverFontId);
                String name = fontModel.name;
                // bindString is not given null; a null String field is stored as SQL NULL, and the
                // readers below turn NULL back into null.
                if (name == null) {
                    intentHelper.bindNull(2);
                } else {
                    intentHelper.bindString(2, name);
                }
                String supportedLanguageCodes = fontModel.supportedLanguageCodes;
                if (supportedLanguageCodes == null) {
                    intentHelper.bindNull(3);
                } else {
                    intentHelper.bindString(3, supportedLanguageCodes);
                }
                String characterMappings = fontModel.characterMappings;
                if (characterMappings == null) {
                    intentHelper.bindNull(4);
                } else {
                    intentHelper.bindString(4, characterMappings);
                }
                // timeStamp is a boxed Long, so it can be null, unlike the primitive fields bound
                // after it.
                Long timeStamp = fontModel.timeStamp;
                if (timeStamp == null) {
                    intentHelper.bindNull(5);
                } else {
                    intentHelper.bindLong(5, timeStamp.longValue());
                }
                // Booleans are stored as 1 or 0, and the readers turn any nonzero value back into
                // true.
                intentHelper.bindLong(6, fontModel.isNew ? 1L : 0L);
                intentHelper.bindLong(7, fontModel.isShown ? 1L : 0L);
                // isSyncedFromServer is an int flag, not a boolean, so any int value is stored
                // unchanged.
                intentHelper.bindLong(8, fontModel.isSyncedFromServer);
                intentHelper.bindLong(9, fontModel.timeStampVisited);
                // The model's getFontViewed() value fills the column named isFontViewed; the
                // readers restore it through setFontViewed.
                intentHelper.bindLong(10, fontModel.getFontViewed());
                String sku = fontModel.sku;
                if (sku == null) {
                    intentHelper.bindNull(11);
                } else {
                    intentHelper.bindString(11, sku);
                }
                intentHelper.bindLong(12, fontModel.priority);
            }

            @Override
            protected String createQuery() {
                // OR REPLACE deletes any row that conflicts on a unique constraint before
                // inserting, so insertFont also overwrites an existing row instead of failing.
                return "INSERT OR REPLACE INTO `ServerFontsModel` (`serverFontId`,`name`,`supportedLanguageCodes`,`characterMappings`,`timeStamp`,`isNew`,`isShown`,`isSyncedFromServer`,`timeStampVisited`,`isFontViewed`,`sku`,`priority`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds the same twelve values as the insertion adapter plus a thirteenth for the WHERE
        // clause.
        this.__updateAdapterOfServerFontsModel = new EntityDeletionOrUpdateAdapter<FontModel>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement intentHelper, FontModel fontModel) {
                intentHelper.bindLong(1, fontModel.serverFontId);
                String name = fontModel.name;
                if (name == null) {
                    intentHelper.bindNull(2);
                } else {
                    intentHelper.bindString(2, name);
                }
                String supportedLanguageCodes = fontModel.supportedLanguageCodes;
                if (supportedLanguageCodes == null) {
                    intentHelper.bindNull(3);
                } else {
                    intentHelper.bindString(3, supportedLanguageCodes);
                }
                String characterMappings = fontModel.characterMappings;
                if (characterMappings == null) {
                    intentHelper.bindNull(4);
                } else {
                    intentHelper.bindString(4, characterMappings);
                }
                Long timeStamp = fontModel.timeStamp;
                if (timeStamp == null) {
                    intentHelper.bindNull(5);
                } else {
                    intentHelper.bindLong(5, timeStamp.longValue());
                }
                intentHelper.bindLong(6, fontModel.isNew ? 1L : 0L);
                intentHelper.bindLong(7, fontModel.isShown ? 1L : 0L);
                intentHelper.bindLong(8, fontModel.isSyncedFromServer);
                intentHelper.bindLong(9, fontModel.timeStampVisited);
                intentHelper.bindLong(10, fontModel.getFontViewed());
                String sku = fontModel.sku;
                if (sku == null) {
                    intentHelper.bindNull(11);
                } else {
                    intentHelper.bindString(11, sku);
                }
                intentHelper.bindLong(12, fontModel.priority);
                // The WHERE key is the same serverFontId written into the SET list, so update can
                // never move a row to a different id; a model whose id has no row changes nothing.
                intentHelper.bindLong(13, fontModel.serverFontId);
            }

            @Override
            protected String createQuery() {
                // OR REPLACE means that if the new values break a unique constraint, the
                // conflicting rows are removed instead of the update being aborted.
                return "UPDATE OR REPLACE `ServerFontsModel` SET `serverFontId` = ?,`name` = ?,`supportedLanguageCodes` = ?,`characterMappings` = ?,`timeStamp` = ?,`isNew` = ?,`isShown` = ?,`isSyncedFromServer` = ?,`timeStampVisited` = ?,`isFontViewed` = ?,`sku` = ?,`priority` = ? WHERE `serverFontId` = ?";
            }
        };
        this.__preparedStmtOfUpdateFontsVisibility = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // No WHERE clause, so this sets isShown on every row in the table at once.
                return "Update ServerFontsModel SET  isShown= ?";
            }
        };
        this.__preparedStmtOfUpdateFontsVisibilityById = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Same as the statement above but limited to the single serverFontId bound as the
                // second parameter.
                return "Update ServerFontsModel SET  isShown= ? where serverFontId = ?";
            }
        };
        this.__preparedStmtOfDeleteByFontId = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE from ServerFontsModel where serverFontId = ?";
            }
        };
        this.__preparedStmtOfDeleteLocalFont = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every row whose isSyncedFromServer equals the bound value, however many
                // there are.
                return "DELETE from ServerFontsModel where isSyncedFromServer = ?";
            }
        };
        this.__preparedStmtOfRefreshServerFont = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // No WHERE clause: sets isSyncedFromServer to the bound value on every row.
                return "Update ServerFontsModel SET  isSyncedFromServer= ?";
            }
        };
    }

    @Override
    public void insertFont(FontModel fontModel) {
        // Room's check that this blocking call is not running inside a suspending transaction; it
        // is done before any database work.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfServerFontsModel.insert(fontModel);
            // Marking success before endTransaction commits the insert; if insert throws, this is
            // skipped and endTransaction in the finally block rolls the insert back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(FontModel fontModel) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is dropped here; callers cannot
            // tell whether a row matched.
            this.__updateAdapterOfServerFontsModel.handle(fontModel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateFontsVisibility(boolean isShown) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is bound here and executed inside the outer try, whose finally
        // returns it to its SharedSQLiteStatement so later calls can reuse it.
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateFontsVisibility.acquire();
        // Example: updateFontsVisibility(false) binds 0, hiding every row, after which both
        // getFontsName queries return empty lists because they keep only isShown = 1.
        acquire.bindLong(1, isShown ? 1L : 0L);
        try {
            this.__db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateFontsVisibility.release(acquire);
        }
    }

    @Override
    public void updateFontsVisibilityById(boolean isShown, int fontId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateFontsVisibilityById.acquire();
        acquire.bindLong(1, isShown ? 1L : 0L);
        // A fontId with no row runs without error and changes no rows.
        acquire.bindLong(2, fontId);
        try {
            this.__db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateFontsVisibilityById.release(acquire);
        }
    }

    @Override
    public void deleteByFontId(int fontId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByFontId.acquire();
        // Deleting an id that is not present is a no-op; the transaction still commits.
        acquire.bindLong(1, fontId);
        try {
            this.__db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteByFontId.release(acquire);
        }
    }

    @Override
    public void deleteLocalFont(int syncedFromServer) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteLocalFont.acquire();
        // Example: after refreshServerFont(0) every row has flag 0, so a following
        // deleteLocalFont(0) empties the table.
        acquire.bindLong(1, syncedFromServer);
        try {
            this.__db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteLocalFont.release(acquire);
        }
    }

    @Override
    public void refreshServerFont(int syncedFromServer) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfRefreshServerFont.acquire();
        // The value is written to all rows, so afterwards each row shares the same
        // isSyncedFromServer.
        acquire.bindLong(1, syncedFromServer);
        try {
            this.__db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfRefreshServerFont.release(acquire);
        }
    }

    @Override
    public List<FontModel> getFontList() {
        // Takes a pooled query with zero arguments; it is released in the finally block below.
        // Rows come back highest priority first; rows with equal priority have no defined order.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select * from ServerFontsModel ORDER BY priority DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        // false means the cursor is used directly rather than copied first, and null means no
        // cancellation signal is attached.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        List<FontModel> arrayList;
        try {
            // Column positions are resolved by name once, before the loop, so each row is read by
            // index; this keeps the mapping correct even if the table's column order differs.
            int columnIndex = CursorUtil.getColumnIndex(query, "serverFontId");
            int columnIndex2 = CursorUtil.getColumnIndex(query, "name");
            int columnIndex3 = CursorUtil.getColumnIndex(query, "supportedLanguageCodes");
            int columnIndex4 = CursorUtil.getColumnIndex(query, "characterMappings");
            int columnIndex5 = CursorUtil.getColumnIndex(query, "timeStamp");
            int columnIndex6 = CursorUtil.getColumnIndex(query, "isNew");
            int columnIndex7 = CursorUtil.getColumnIndex(query, "isShown");
            int columnIndex8 = CursorUtil.getColumnIndex(query, "isSyncedFromServer");
            int columnIndex9 = CursorUtil.getColumnIndex(query, "timeStampVisited");
            int columnIndex10 = CursorUtil.getColumnIndex(query, "isFontViewed");
            int columnIndex11 = CursorUtil.getColumnIndex(query, "sku");
            int columnIndex12 = CursorUtil.getColumnIndex(query, "priority");
            // getCount() pre-sizes the list to the number of result rows; an empty table yields an
            // empty list, never null.
            arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                int serverFontId = query.getInt(columnIndex);
                String name;
                if (query.isNull(columnIndex2)) {
                    name = null;
                } else {
                    name = query.getString(columnIndex2);
                }
                String sku;
                if (query.isNull(columnIndex11)) {
                    sku = null;
                } else {
                    sku = query.getString(columnIndex11);
                }
                // The constructor takes only the id, name and sku; every other field is assigned
                // from the cursor afterwards.
                FontModel fontModel = new FontModel(serverFontId, name, sku);
                if (query.isNull(columnIndex3)) {
                    fontModel.supportedLanguageCodes = null;
                } else {
                    fontModel.supportedLanguageCodes = query.getString(columnIndex3);
                }
                if (query.isNull(columnIndex4)) {
                    fontModel.characterMappings = null;
                } else {
                    fontModel.characterMappings = query.getString(columnIndex4);
                }
                if (query.isNull(columnIndex5)) {
                    fontModel.timeStamp = null;
                } else {
                    // A NULL timestamp stays null rather than becoming 0, matching how the
                    // insertion adapter stores a null timeStamp.
                    fontModel.timeStamp = Long.valueOf(query.getLong(columnIndex5));
                }
                fontModel.isNew = query.getInt(columnIndex6) != 0;
                fontModel.isShown = query.getInt(columnIndex7) != 0;
                fontModel.isSyncedFromServer = query.getInt(columnIndex8);
                fontModel.timeStampVisited = query.getLong(columnIndex9);
                // Passes the stored int through setFontViewed, the same path getFontViewed took
                // when writing.
                fontModel.setFontViewed(query.getInt(columnIndex10));
                fontModel.priority = query.getInt(columnIndex12);
                arrayList.add(fontModel);
            }
        } finally {
            // The cursor is closed before the query goes back to the pool, even when mapping a row
            // throws.
            query.close();
            acquire.release();
        }
        return arrayList;
    }

    @Override
    public FontModel getFontById(int fontId) {
        // Stays null when no row has the given id, so callers must handle a null result.
        FontModel fontModel = null;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select * from ServerFontsModel where serverFontId = ?", 1);
        acquire.bindLong(1, fontId);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndex(query, "serverFontId");
            int columnIndex2 = CursorUtil.getColumnIndex(query, "name");
            int columnIndex3 = CursorUtil.getColumnIndex(query, "supportedLanguageCodes");
            int columnIndex4 = CursorUtil.getColumnIndex(query, "characterMappings");
            int columnIndex5 = CursorUtil.getColumnIndex(query, "timeStamp");
            int columnIndex6 = CursorUtil.getColumnIndex(query, "isNew");
            int columnIndex7 = CursorUtil.getColumnIndex(query, "isShown");
            int columnIndex8 = CursorUtil.getColumnIndex(query, "isSyncedFromServer");
            int columnIndex9 = CursorUtil.getColumnIndex(query, "timeStampVisited");
            int columnIndex10 = CursorUtil.getColumnIndex(query, "isFontViewed");
            int columnIndex11 = CursorUtil.getColumnIndex(query, "sku");
            int columnIndex12 = CursorUtil.getColumnIndex(query, "priority");
            // Only the first row is mapped; with no match the method returns the initial null.
            if (query.moveToFirst()) {
                int serverFontId = query.getInt(columnIndex);
                String name = query.isNull(columnIndex2) ? null : query.getString(columnIndex2);
                String sku = query.isNull(columnIndex11) ? null : query.getString(columnIndex11);
                FontModel fontModel2 = new FontModel(serverFontId, name, sku);
                if (query.isNull(columnIndex3)) {
                    fontModel2.supportedLanguageCodes = null;
                } else {
                    fontModel2.supportedLanguageCodes = query.getString(columnIndex3);
                }
                if (query.isNull(columnIndex4)) {
                    fontModel2.characterMappings = null;
                } else {
                    fontModel2.characterMappings = query.getString(columnIndex4);
                }
                if (query.isNull(columnIndex5)) {
                    fontModel2.timeStamp = null;
                } else {
                    fontModel2.timeStamp = Long.valueOf(query.getLong(columnIndex5));
                }
                fontModel2.isNew = query.getInt(columnIndex6) != 0;
                fontModel2.isShown = query.getInt(columnIndex7) != 0;
                fontModel2.isSyncedFromServer = query.getInt(columnIndex8);
                fontModel2.timeStampVisited = query.getLong(columnIndex9);
                fontModel2.setFontViewed(query.getInt(columnIndex10));
                fontModel2.priority = query.getInt(columnIndex12);
                fontModel = fontModel2;
            }
        } finally {
            query.close();
            acquire.release();
        }
        return fontModel;
    }

    @Override
    public String getCharacterMappingFromFontId(int fontId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select characterMappings from ServerFontsModel where serverFontId = ?", 1);
        acquire.bindLong(1, fontId);
        this.__db.assertNotSuspendingTransaction();
        String characterMapping = null;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Returns null both when the id is missing and when its characterMappings column is
            // NULL; the result cannot tell these cases apart.
            if (query.moveToFirst() && !query.isNull(0)) {
                characterMapping = query.getString(0);
            }
            return characterMapping;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public String getCharacterMappingFromName(String name) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select characterMappings from ServerFontsModel where name = ?", 1);
        // A null name binds SQL NULL, and in SQL "name = NULL" matches no row, so a null argument
        // always yields null.
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        this.__db.assertNotSuspendingTransaction();
        String characterMapping = null;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // If several rows share the name, only the first row the cursor returns is used, and
            // that order is not defined by the query.
            if (query.moveToFirst() && !query.isNull(0)) {
                characterMapping = query.getString(0);
            }
            return characterMapping;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public boolean getValueExistsById(int fontId) {
        boolean exists;
        // EXISTS always produces exactly one row holding 1 or 0, whatever characterMappings holds.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select exists(Select characterMappings from ServerFontsModel where serverFontId = ?)", 1);
        acquire.bindLong(1, fontId);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // The else branch covers an empty cursor, which EXISTS should not produce; the result
            // is then false.
            if (query.moveToFirst()) {
                if (query.getInt(0) != 0) {
                    exists = true;
                } else {
                    exists = false;
                }
            } else {
                exists = false;
            }
            return exists;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int getValueExists(int fontId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select serverFontId from ServerFontsModel where serverFontId = ?", 1);
        acquire.bindLong(1, fontId);
        this.__db.assertNotSuspendingTransaction();
        // Returns the id itself when found and 0 otherwise; for example fontId 7 present gives 7,
        // absent gives 0.
        int serverFontId = 0;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            if (query.moveToFirst()) {
                serverFontId = query.getInt(0);
            }
            return serverFontId;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<String> getFontsNameByServerOrder() {
        // Keeps rows whose isShown is 1 and whose characterMappings does not contain the text
        // "null" (LIKE ignores ASCII case); a NULL characterMappings makes NOT LIKE yield NULL, so
        // such rows are left out too. isNew rows come first, then serverFontId ascending: rows id
        // 5 new, id 2 old and id 3 new give the order 3, 5, 2.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select name from ServerFontsModel where (characterMappings not like '%null%' AND isShown = 1) order by (case when isNew then 1 else 2 end),serverFontId asc", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // A NULL name is added as a null entry rather than skipped, so the list size
                // always equals the row count.
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<String> getFontsNameByIdOrder() {
        // Same filter as getFontsNameByServerOrder, but within the new and old groups the largest
        // timeStamp comes first; SQLite sorts NULL as smallest, so rows with a NULL timestamp end
        // each group.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select name from ServerFontsModel where (characterMappings not like '%null%' AND isShown = 1) order by (case when isNew then 1 else 2 end),  timeStamp desc", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * An empty list: every FontModel field maps directly to a SQLite integer or text column, so no
     * type converters are registered.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
