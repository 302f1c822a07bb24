package com.lorlemex.keyboard.content.stickers.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lorlemex.keyboard.database.room.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently sent stickers, table RecentStickersModel1 of the app database; newest first. Call off
 * the main thread.
 */
public class RecentStickerDao {
    private final RoomDatabase database;

    public RecentStickerDao(RoomDatabase database) {
        this.database = database;
    }

    private static RecentStickerDao instance;

    /** The DAO over the app database (AppDatabase). */
    public static synchronized RecentStickerDao getInstance() {
        if (instance == null) instance = new RecentStickerDao(AppDatabase.getInstance());
        return instance;
    }

    private SupportSQLiteDatabase db() {
        return database.getOpenHelper().getWritableDatabase();
    }

    public List<RecentStickersModel1> getAll() {
        List<RecentStickersModel1> list = new ArrayList<>();
        try (Cursor cursor = db().query("SELECT * FROM `RecentStickersModel1` ORDER BY timestamp DESC")) {
            while (cursor.moveToNext()) {
                int id = cursor.getColumnIndexOrThrow("id");
                int width = cursor.getColumnIndexOrThrow("width");
                int height = cursor.getColumnIndexOrThrow("height");
                RecentStickersModel1 model = new RecentStickersModel1(
                        cursor.getString(cursor.getColumnIndexOrThrow("stickerId")),
                        cursor.isNull(id) ? null : cursor.getInt(id),
                        cursor.getString(cursor.getColumnIndexOrThrow("stickerUrl")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("stickerPackId")),
                        cursor.isNull(width) ? null : cursor.getInt(width),
                        cursor.isNull(height) ? null : cursor.getInt(height));
                model.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
                list.add(model);
            }
        }
        return list;
    }

    /** Adds the sticker, or moves it to the front when it is already there. Returns the row id. */
    public Long insert(RecentStickersModel1 model) {
        ContentValues values = new ContentValues();
        values.put("stickerId", model.getStickerId());
        values.put("id", model.getId());
        values.put("stickerUrl", model.getUrl());
        values.put("stickerPackId", model.getPackId());
        values.put("width", model.getWidth());
        values.put("height", model.getHeight());
        values.put("timestamp", model.getTimestamp());
        return db().insert("RecentStickersModel1", SQLiteDatabase.CONFLICT_REPLACE, values);
    }
}
