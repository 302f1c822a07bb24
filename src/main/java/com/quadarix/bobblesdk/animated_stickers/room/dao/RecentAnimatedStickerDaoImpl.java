/*
 * Stores and reads the recent animated stickers in the RecentAnimatedStickerModel table through
 * Room. The constructor builds three reusable pieces on the one RoomDatabase: an insert-or-replace
 * adapter that writes every column, a delete adapter keyed on localId alone, and a shared trim
 * statement. Each suspend-style method hands a Callable to CoroutinesRoom.execute together with
 * the Kotlin Continuation. Each write runs inside an explicit transaction that commits only when
 * setTransactionSuccessful is reached. observeRecentStickers instead returns a Flow that reruns
 * its query whenever the table changes.
 */
package com.quadarix.bobblesdk.animated_stickers.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerContent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class RecentAnimatedStickerDaoImpl implements RecentStickerDao {
    /**
     * Shared by all adapters and queries below; every transaction begins and ends on this
     * instance.
     */
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<AnimatedStickerContent> deletionAdapter;
    private final EntityInsertionAdapter<AnimatedStickerContent> insertionAdapter;
    private final SharedSQLiteStatement trimStatement;

    public RecentAnimatedStickerDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Binds the ten columns in the order listed in createQuery. Nullable fields get bindNull
        // so SQL NULL is stored, while contentId, localId and timestamp are always bound as
        // numbers.
        this.insertionAdapter = new EntityInsertionAdapter<AnimatedStickerContent>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, AnimatedStickerContent animatedStickerContent) {
                statement.bindLong(1, animatedStickerContent.getContentId());
                if (animatedStickerContent.getLocale() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, animatedStickerContent.getLocale());
                }
                if (animatedStickerContent.getHeadId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, animatedStickerContent.getHeadId().longValue());
                }
                if (animatedStickerContent.getTextToUse() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, animatedStickerContent.getTextToUse());
                }
                if (animatedStickerContent.getPreviewUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, animatedStickerContent.getPreviewUrl());
                }
                if (animatedStickerContent.getWebpUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, animatedStickerContent.getWebpUrl());
                }
                if (animatedStickerContent.getStickerCacheKey() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, animatedStickerContent.getStickerCacheKey());
                }
                if (animatedStickerContent.getPackId() == null) {
                    statement.bindNull(8);
                } else {
                    // packId is narrowed with intValue before being bound as a long, matching the
                    // Integer that observeRecentStickers reads back.
                    statement.bindLong(8, animatedStickerContent.getPackId().intValue());
                }
                statement.bindLong(9, animatedStickerContent.getLocalId());
                statement.bindLong(10, animatedStickerContent.getTimestamp());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a localId of 0 into NULL, so an entity whose localId was
                // never set is not written under key 0: localId 0 sends NULL, while localId 7
                // sends 7. OR REPLACE overwrites a row that clashes on a key or unique column
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `RecentAnimatedStickerModel` (`contentId`,`locale`,`headId`,`textToUse`,`previewUrl`,`webpUrl`,`stickerCacheKey`,`packId`,`localId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }
        };
        // Binds only localId, so delete removes the row with that key whatever the entity's other
        // fields hold; an unknown localId deletes nothing.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AnimatedStickerContent>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, AnimatedStickerContent animatedStickerContent) {
                statement.bindLong(1, animatedStickerContent.getLocalId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `RecentAnimatedStickerModel` WHERE `localId` = ?";
            }
        };
        // Keeps the 50 newest rows by localId, the key this table has.
        this.trimStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Example: with rows whose localIds run from 1 to 55, the subquery returns 55 down
                // to 6, and rows 1 to 5 are deleted; with 50 or fewer rows nothing is removed.
                // Ranking uses localId, not the timestamp column that observeRecentStickers sorts
                // by.
                return "DELETE FROM RecentAnimatedStickerModel WHERE localId NOT IN (SELECT localId FROM RecentAnimatedStickerModel ORDER BY localId DESC LIMIT 50)";
            }
        };
    }

    /**
     * Empty because every field maps directly to an integer or text column, so no converter is
     * needed.
     */
    public static List<Class<?>> getTypeConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object delete(final AnimatedStickerContent animatedStickerContent, Continuation<? super Unit> continuation) {
        // true asks Room to run the block for a write transaction; the explicit begin/end then
        // commits the delete only if handle returns without throwing.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                RecentAnimatedStickerDaoImpl.this.database.beginTransaction();
                try {
                    RecentAnimatedStickerDaoImpl.this.deletionAdapter.handle(animatedStickerContent);
                    RecentAnimatedStickerDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RecentAnimatedStickerDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Yields the row count. The null branch covers an empty cursor or a NULL value, neither of
     * which COUNT(*) produces.
     */
    public Object getCount(Continuation<? super Integer> continuation) {
        // The query takes no arguments and is released in the finally block, so it serves one
        // execution only.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT (*) FROM RecentAnimatedStickerModel", 0);
        // Reads need no transaction, and the cancellation signal lets a cancelled coroutine
        // interrupt the query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = DBUtil.query(RecentAnimatedStickerDaoImpl.this.database, query, false, null);
                try {
                    return (!cursor.moveToFirst() || cursor.isNull(0)) ? null : Integer.valueOf(cursor.getInt(0));
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertRecentSticker(final AnimatedStickerContent animatedStickerContent, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                RecentAnimatedStickerDaoImpl.this.database.beginTransaction();
                try {
                    // The result is the rowid SQLite reports for the written row, whether it was
                    // newly inserted or replaced an existing one.
                    long insertAndReturnId = RecentAnimatedStickerDaoImpl.this.insertionAdapter.insertAndReturnId(animatedStickerContent);
                    RecentAnimatedStickerDaoImpl.this.database.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    RecentAnimatedStickerDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object trimRecentStickers(Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                // The statement is acquired before the transaction and released after it ends, so
                // the shared compiled statement goes back even when the delete throws.
                SupportSQLiteStatement statement = RecentAnimatedStickerDaoImpl.this.trimStatement.acquire();
                RecentAnimatedStickerDaoImpl.this.database.beginTransaction();
                try {
                    int deleted = statement.executeUpdateDelete();
                    RecentAnimatedStickerDaoImpl.this.database.setTransactionSuccessful();
                    // The number of rows the trim removed, which is 0 when the table already holds
                    // 50 or fewer.
                    return Integer.valueOf(deleted);
                } finally {
                    RecentAnimatedStickerDaoImpl.this.database.endTransaction();
                    RecentAnimatedStickerDaoImpl.this.trimStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<AnimatedStickerContent>> observeRecentStickers() {
        // Returns the newest 40 by timestamp. The query object is reused on every rerun of the
        // Flow, so it is not released after each read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RecentAnimatedStickerModel ORDER BY timestamp DESC LIMIT 40", 0);
        // The table-name array registers the Flow with Room's invalidation tracking, so each write
        // to RecentAnimatedStickerModel triggers a fresh call() and a new list.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"RecentAnimatedStickerModel"}, new Callable<List<AnimatedStickerContent>>() {
            @Override // java.util.concurrent.Callable
            public List<AnimatedStickerContent> call() {
                AnimatedStickerContent animatedStickerContent;
                Cursor cursor = DBUtil.query(RecentAnimatedStickerDaoImpl.this.database, query, false, null);
                try {
                    // Column indices are looked up by name on each run, so the SELECT * column
                    // order does not matter; a missing column throws.
                    int contentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentId");
                    int localeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locale");
                    int headIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "headId");
                    int textToUseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "textToUse");
                    int previewUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previewUrl");
                    int webpUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "webpUrl");
                    int stickerCacheKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stickerCacheKey");
                    int packIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packId");
                    int localIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localId");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    // Sized from the cursor count; an empty table yields an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int contentId = cursor.getInt(contentIdIndex);
                        String locale = cursor.isNull(localeIndex) ? null : cursor.getString(localeIndex);
                        Long headId = cursor.isNull(headIdIndex) ? null : Long.valueOf(cursor.getLong(headIdIndex));
                        String textToUse = cursor.isNull(textToUseIndex) ? null : cursor.getString(textToUseIndex);
                        String previewUrl = cursor.isNull(previewUrlIndex) ? null : cursor.getString(previewUrlIndex);
                        String webpUrl = cursor.isNull(webpUrlIndex) ? null : cursor.getString(webpUrlIndex);
                        String stickerCacheKey = cursor.isNull(stickerCacheKeyIndex) ? null : cursor.getString(stickerCacheKeyIndex);
                        Integer packId = cursor.isNull(packIdIndex) ? null : Integer.valueOf(cursor.getInt(packIdIndex));
                        // localId and timestamp are not constructor arguments, so they are set
                        // afterward from their own columns.
                        animatedStickerContent = new AnimatedStickerContent(contentId, locale, headId, textToUse, previewUrl, webpUrl, stickerCacheKey, packId);
                        animatedStickerContent.setLocalId(cursor.getInt(localIdIndex));
                        animatedStickerContent.setTimestamp(cursor.getLong(timestampIndex));
                        arrayList.add(animatedStickerContent);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The shared query is released only when this Callable itself is finalized, because
            // call() may run many times over the Flow's life.
            public void finalize() {
                query.release();
            }
        });
    }
}
