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
 * The downloaded sticker packs, in table StickerPackEntity of the app database (made on first
 * use). Lists come most recently used first. Call off the main thread.
 */
public class StickerPackDao {
    private static final String TABLE = "StickerPackEntity";
    private final RoomDatabase database;
    private boolean tableReady = false;

    public StickerPackDao(RoomDatabase database) {
        this.database = database;
    }

    private static StickerPackDao instance;

    /** The DAO over the app database (AppDatabase). */
    public static synchronized StickerPackDao getInstance() {
        if (instance == null) instance = new StickerPackDao(AppDatabase.getInstance());
        return instance;
    }

    private synchronized SupportSQLiteDatabase db() {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        if (!tableReady) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE + "` (`id` INTEGER PRIMARY KEY, `name` TEXT, `description` TEXT, `iconPath` TEXT, `imageUrl` TEXT, `active` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `lastUsedTime` INTEGER NOT NULL)");
            tableReady = true;
        }
        return db;
    }

    public List<StickerPackEntity> getPacksByActive(boolean active) {
        return query("active = ?", active);
    }

    /** The packs not yet active with this hidden flag; the active ones come from getPacksByActive. */
    public List<StickerPackEntity> getPacksByHidden(boolean hidden) {
        return query("active = 0 AND hidden = ?", hidden);
    }

    /** Adds the pack, or replaces the stored one with the same id. */
    public long insert(StickerPackEntity entity) {
        return db().insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values(entity));
    }

    /** Returns the number of rows changed (0 or 1). */
    public int update(StickerPackEntity entity) {
        return db().update(TABLE, SQLiteDatabase.CONFLICT_ABORT, values(entity), "id = ?", new Object[]{entity.getId()});
    }

    public int deleteById(long id) {
        return db().delete(TABLE, "id = ?", new Object[]{id});
    }

    private List<StickerPackEntity> query(String where, boolean value) {
        List<StickerPackEntity> list = new ArrayList<>();
        try (Cursor cursor = db().query("SELECT * FROM `" + TABLE + "` WHERE " + where + " ORDER BY lastUsedTime DESC", new Object[]{value ? 1 : 0})) {
            while (cursor.moveToNext()) {
                StickerPackEntity entity = new StickerPackEntity();
                entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                entity.setIconPath(cursor.getString(cursor.getColumnIndexOrThrow("iconPath")));
                entity.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("imageUrl")));
                entity.setActive(cursor.getInt(cursor.getColumnIndexOrThrow("active")) != 0);
                entity.setHidden(cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) != 0);
                entity.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("synced")) != 0);
                entity.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow("viewCount")));
                entity.setLastUsedTime(cursor.getLong(cursor.getColumnIndexOrThrow("lastUsedTime")));
                list.add(entity);
            }
        }
        return list;
    }

    private static ContentValues values(StickerPackEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("name", entity.getName());
        values.put("description", entity.getDescription());
        values.put("iconPath", entity.getIconPath());
        values.put("imageUrl", entity.getImageUrl());
        values.put("active", entity.isActive() ? 1 : 0);
        values.put("hidden", entity.isHidden() ? 1 : 0);
        values.put("synced", entity.isSynced() ? 1 : 0);
        values.put("viewCount", entity.getViewCount());
        values.put("lastUsedTime", entity.getLastUsedTime());
        return values;
    }
}
