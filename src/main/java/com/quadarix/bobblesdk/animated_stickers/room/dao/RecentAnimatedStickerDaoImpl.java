package com.quadarix.bobblesdk.animated_stickers.room.dao;

import android.database.Cursor;

import androidx.room.f_2;
import androidx.room.j_2;
import androidx.room.k_2;
import androidx.room.w_2;
import androidx.room.z_2;

import b2.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerContent;

import ln.u_2;

import uq.i_2;

/**
 * DAO over the RecentAnimatedStickerModel table. Each write runs in its own transaction, and reads
 * map columns by name.
 */
public final class RecentAnimatedStickerDaoImpl implements RecentStickerDao {
    private final w_2 database;
    private final j_2<AnimatedStickerContent> deletionAdapter;
    private final k_2<AnimatedStickerContent> insertionAdapter;

    public RecentAnimatedStickerDaoImpl(final w_2 database) {
        this.database = database;
        this.insertionAdapter = new k_2<AnimatedStickerContent>(database) {
            @Override
            public void bind(m_2 statement, AnimatedStickerContent animatedStickerContent) {
                // Bind positions 1 to 10 follow the column list in createQuery, so moving one
                // without the other puts values in the wrong columns. contentId, localId and
                // timestamp are primitives and are bound every time.
                statement.P0(1, animatedStickerContent.getContentId());
                if (animatedStickerContent.getLocale() == null) {
                    statement.f1(2);
                } else {
                    statement.D0(2, animatedStickerContent.getLocale());
                }
                // The null checks matter most for headId and packId, because unboxing a null Long
                // or Integer would throw.
                if (animatedStickerContent.getHeadId() == null) {
                    statement.f1(3);
                } else {
                    statement.P0(3, animatedStickerContent.getHeadId().longValue());
                }
                if (animatedStickerContent.getTextToUse() == null) {
                    statement.f1(4);
                } else {
                    statement.D0(4, animatedStickerContent.getTextToUse());
                }
                if (animatedStickerContent.getPreviewUrl() == null) {
                    statement.f1(5);
                } else {
                    statement.D0(5, animatedStickerContent.getPreviewUrl());
                }
                if (animatedStickerContent.getWebpUrl() == null) {
                    statement.f1(6);
                } else {
                    statement.D0(6, animatedStickerContent.getWebpUrl());
                }
                if (animatedStickerContent.getStickerCacheKey() == null) {
                    statement.f1(7);
                } else {
                    statement.D0(7, animatedStickerContent.getStickerCacheKey());
                }
                if (animatedStickerContent.getPackId() == null) {
                    statement.f1(8);
                } else {
                    statement.P0(8, animatedStickerContent.getPackId().intValue());
                }
                statement.P0(9, animatedStickerContent.getLocalId());
                statement.P0(10, animatedStickerContent.getTimestamp());
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that clashes on a key or unique column is
                // replaced, not rejected. nullif turns a localId of 0 into NULL, so 0 itself is
                // never written to localId.
                return "INSERT OR REPLACE INTO `RecentAnimatedStickerModel` (`contentId`,`locale`,`headId`,`textToUse`,`previewUrl`,`webpUrl`,`stickerCacheKey`,`packId`,`localId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }
        };
        this.deletionAdapter = new j_2<AnimatedStickerContent>(database) {
            @Override
            public void bind(m_2 statement, AnimatedStickerContent animatedStickerContent) {
                // Only localId is matched; the other fields are ignored. Inserts here never store
                // localId 0, so deleting an object whose localId is 0 removes nothing inserted
                // through this DAO.
                statement.P0(1, animatedStickerContent.getLocalId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `RecentAnimatedStickerModel` WHERE `localId` = ?";
            }
        };
    }

    /**
     * No type converters are needed, since every column maps to a primitive, a boxed number or a
     * String.
     */
    public static List<Class<?>> getTypeConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object delete(final AnimatedStickerContent animatedStickerContent, pn.d_2<? super u_2> continuation) {
        return f_2.c(this.database, true, new Callable<u_2>() {
            @Override
            public u_2 call() {
                RecentAnimatedStickerDaoImpl.this.database.beginTransaction();
                // setTransactionSuccessful is reached only if handle returns. If handle throws,
                // endTransaction in finally closes the transaction without it and the delete is
                // rolled back.
                try {
                    RecentAnimatedStickerDaoImpl.this.deletionAdapter.handle(animatedStickerContent);
                    RecentAnimatedStickerDaoImpl.this.database.setTransactionSuccessful();
                    return u_2.a;
                } finally {
                    RecentAnimatedStickerDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getCount(pn.d_2<? super Integer> continuation) {
        // COUNT(*) always yields exactly one row, so a null result needs an empty cursor or a NULL
        // first column.
        final z_2 query = z_2.d("SELECT COUNT (*) FROM RecentAnimatedStickerModel", 0);
        return f_2.b(this.database, false, z1.b_2.a(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = z1.b_2.c(RecentAnimatedStickerDaoImpl.this.database, query, false, null);
                try {
                    return (!cursor.moveToFirst() || cursor.isNull(0)) ? null : Integer.valueOf(cursor.getInt(0));
                } finally {
                    cursor.close();
                    query.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final AnimatedStickerContent animatedStickerContent, pn.d_2<? super Long> continuation) {
        return f_2.c(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                RecentAnimatedStickerDaoImpl.this.database.beginTransaction();
                // Same transaction pattern as delete: the id is returned only after the insert is
                // marked successful, and nothing is committed if it throws.
                try {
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
    public i_2<List<AnimatedStickerContent>> observeRecentStickers() {
        // Results come newest first and are capped at 40 rows. Rows with equal timestamps come
        // back in no guaranteed order.
        final z_2 query = z_2.d("SELECT * FROM RecentAnimatedStickerModel ORDER BY timestamp DESC LIMIT 40", 0);
        return f_2.a(this.database, false, new String[]{"RecentAnimatedStickerModel"}, new Callable<List<AnimatedStickerContent>>() {
            @Override // java.util.concurrent.Callable
            public List<AnimatedStickerContent> call() {
                AnimatedStickerContent animatedStickerContent;
                Cursor cursor = z1.b_2.c(RecentAnimatedStickerDaoImpl.this.database, query, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter.
                    int contentIdIndex = z1.a_2.e(cursor, "contentId");
                    int localeIndex = z1.a_2.e(cursor, "locale");
                    int headIdIndex = z1.a_2.e(cursor, "headId");
                    int textToUseIndex = z1.a_2.e(cursor, "textToUse");
                    int previewUrlIndex = z1.a_2.e(cursor, "previewUrl");
                    int webpUrlIndex = z1.a_2.e(cursor, "webpUrl");
                    int stickerCacheKeyIndex = z1.a_2.e(cursor, "stickerCacheKey");
                    int packIdIndex = z1.a_2.e(cursor, "packId");
                    int localIdIndex = z1.a_2.e(cursor, "localId");
                    int timestampIndex = z1.a_2.e(cursor, "timestamp");
                    // Presized to the row count, which the LIMIT keeps at 40 or fewer.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // contentId is read without a null check because bind always writes it.
                        int contentId = cursor.getInt(contentIdIndex);
                        String locale = cursor.isNull(localeIndex) ? null : cursor.getString(localeIndex);
                        Long headId = cursor.isNull(headIdIndex) ? null : Long.valueOf(cursor.getLong(headIdIndex));
                        String textToUse = cursor.isNull(textToUseIndex) ? null : cursor.getString(textToUseIndex);
                        String previewUrl = cursor.isNull(previewUrlIndex) ? null : cursor.getString(previewUrlIndex);
                        String webpUrl = cursor.isNull(webpUrlIndex) ? null : cursor.getString(webpUrlIndex);
                        String stickerCacheKey = cursor.isNull(stickerCacheKeyIndex) ? null : cursor.getString(stickerCacheKeyIndex);
                        Integer packId = cursor.isNull(packIdIndex) ? null : Integer.valueOf(cursor.getInt(packIdIndex));
                        animatedStickerContent = new AnimatedStickerContent(contentId, locale, headId, textToUse, previewUrl, webpUrl, stickerCacheKey, packId);
                        // localId and timestamp are not constructor arguments, so they are set
                        // after construction.
                        animatedStickerContent.setLocalId(cursor.getInt(localIdIndex));
                        animatedStickerContent.setTimestamp(cursor.getLong(timestampIndex));
                        arrayList.add(animatedStickerContent);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The query object is shared across every call() of this callable. It is released only
            // when the callable is finalized, never in call()'s finally.
            public void finalize() {
                query.i();
            }
        });
    }
}
