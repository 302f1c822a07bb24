package com.lorlemex.keyboard.content.gifs.model;

import android.database.Cursor;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.AppDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the RecentGifsModel table of the app database. Call it off the main thread.
 */
public class RecentGifDao {

    private final AppDatabase db;

    private RecentGifDao(AppDatabase db) {
        this.db = db;
    }

    public static RecentGifDao getInstance() {
        return new RecentGifDao(AppDatabase.getInstance());
    }

    /** Stores the GIF as the newest recent one, replacing an older row with the same id. */
    public void insert(GifTagRecord record) {
        SupportSQLiteStatement statement = db.compileStatement(
                "INSERT OR REPLACE INTO RecentGifsModel (id, gifUrl, gifWebp, gifPackId, height, width, timestamp) VALUES (?, ?, NULL, ?, ?, ?, ?)");
        if (record.getId() == null) statement.bindNull(1); else statement.bindLong(1, record.getId());
        if (record.getUrl() == null) statement.bindNull(2); else statement.bindString(2, record.getUrl());
        statement.bindLong(3, record.getGifPackId());
        if (record.getHeight() == null) statement.bindNull(4); else statement.bindLong(4, record.getHeight());
        if (record.getWidth() == null) statement.bindNull(5); else statement.bindLong(5, record.getWidth());
        statement.bindLong(6, record.getTimestamp());
        db.beginTransaction();
        try {
            statement.executeInsert();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            try {
                statement.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The recent GIFs of one pack (0: outside any pack), newest first. */
    public List<GifTagRecord> getRecent(int gifPackId) {
        List<GifTagRecord> records = new ArrayList<>();
        Cursor cursor = db.query(new SimpleSQLiteQuery(
                "SELECT id, gifUrl, width, height, gifPackId, timestamp FROM RecentGifsModel WHERE gifPackId = ? ORDER BY timestamp DESC",
                new Object[]{gifPackId}));
        try {
            while (cursor.moveToNext()) {
                GifTagRecord record = new GifTagRecord(cursor.isNull(0) ? null : cursor.getInt(0), cursor.getString(1),
                        cursor.isNull(2) ? null : cursor.getInt(2), cursor.isNull(3) ? null : cursor.getInt(3));
                record.setGifPackId(cursor.getInt(4));
                record.setTimestamp(cursor.getLong(5));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
