/*
 * Stores and reads theme pack rows in the Room table GifPackDownloadModel, mapping ThemePackItem
 * objects onto its eleven columns. The constructor builds each insert, update and delete adapter
 * and each shared statement once against the given RoomDatabase, and the DAO methods reuse them.
 * Each of insert, update and deleteById runs in its own transaction. The transaction is marked
 * successful only after the statement returns, so an exception rolls the write back. Both readers
 * build a new ThemePackItem from each cursor row and close the cursor and release the query in a
 * finally block.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.gif.ThemePackItem;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for GifPackDownloadModel. Callers reach findById through IdLookup; the other methods are
 * public members of this class.
 */
public final class GifPackDownloadDaoImpl implements IdLookup {
   /**
    * Database that owns every adapter below and opens the transaction each write method runs in.
    */
   private final RoomDatabase __db;
   /**
    * Used by insert: INSERT OR REPLACE removes a stored row whose key collides before the new row
    * is written.
    */
   private final EntityInsertionAdapter<ThemePackItem> __insertionAdapterOfGifPackDownloadModel;
   /**
    * Binds the same columns as the adapter above, but with INSERT OR IGNORE, so on a conflict the
    * stored row stays and the new one is skipped.
    */
   private final EntityInsertionAdapter<ThemePackItem> __insertionAdapterOfGifPackDownloadModel_1;
   private final EntityDeletionOrUpdateAdapter<ThemePackItem> __deletionAdapterOfGifPackDownloadModel;
   /**
    * Used by update; it binds all eleven columns and then the id again as the WHERE key.
    */
   private final EntityDeletionOrUpdateAdapter<ThemePackItem> __updateAdapterOfGifPackDownloadModel;
   /**
    * Reusable DELETE-by-id statement. deleteById acquires it and must release it so the next call
    * can reuse it.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteById;
   private final SharedSQLiteStatement __preparedStmtOfDeleteAutoDownloadedMerge;
   private final SharedSQLiteStatement __preparedStmtOfSetVisited;
   private final SharedSQLiteStatement __preparedStmtOfSetTimestamp;
   private final SharedSQLiteStatement __preparedStmtOfSetTimeStampVisited;
   
   /**
    * Every adapter and statement shares the database passed here; nothing runs until a DAO method
    * executes one.
    */
   public GifPackDownloadDaoImpl(final RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfGifPackDownloadModel = new EntityInsertionAdapter<ThemePackItem>(database) {
         // Binds one entity to the eleven placeholders of createQuery, in the order its column
         // list names them.
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ThemePackItem entity) {
            // Placeholder 1 is the ids column. A null id binds SQL NULL; otherwise the Integer is
            // widened to long without loss.
            if (entity.id == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long) entity.id.intValue());
            }

            // Binding is by position, so getBannerImageUrl fills iconUri (2) and getPreviewUrl
            // fills bannerUrl (5). Reordering either the binds or the column list breaks the
            // mapping.
            if (entity.getBannerImageUrl() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getBannerImageUrl());
            }

            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getName());
            }

            if (entity.getDescription() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getDescription());
            }

            if (entity.getPreviewUrl() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getPreviewUrl());
            }

            // Booleans are stored as 1 or 0: isPremium goes to isAutoDownloaded and isEnabled to
            // isVisited. For example, a premium, disabled pack binds 1 and 0.
            statement.bindLong(6, entity.createdTime);
            statement.bindLong(7, (long) (entity.isPremium() ? 1 : 0));
            statement.bindLong(8, (long) (entity.isEnabled() ? 1 : 0));
            // The int progress is stored in isPackViewed and the last access time in
            // timeStampVisited; the readers restore them through the setters.
            statement.bindLong(9, (long) entity.getProgress());
            statement.bindLong(10, entity.getLastAccessTime());
            // Placeholder 11, from getUrl, fills the sku column.
            if (entity.getUrl() == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.getUrl());
            }

         }

         @Override
         protected String createQuery() {
            // The eleven placeholders must match the eleven bind calls above. With REPLACE, insert
            // works as an upsert on key conflicts.
            return "INSERT OR REPLACE INTO `GifPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`timestamp`,`isAutoDownloaded`,`isVisited`,`isPackViewed`,`timeStampVisited`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
         }
      };
      this.__insertionAdapterOfGifPackDownloadModel_1 = new EntityInsertionAdapter<ThemePackItem>(database) {
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ThemePackItem entity) {
            // Binds in the same order as the REPLACE adapter, so both write the same column
            // mapping.
            if (entity.id == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long) entity.id.intValue());
            }

            if (entity.getBannerImageUrl() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getBannerImageUrl());
            }

            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getName());
            }

            if (entity.getDescription() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getDescription());
            }

            if (entity.getPreviewUrl() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getPreviewUrl());
            }

            statement.bindLong(6, entity.createdTime);
            statement.bindLong(7, (long) (entity.isPremium() ? 1 : 0));
            statement.bindLong(8, (long) (entity.isEnabled() ? 1 : 0));
            statement.bindLong(9, (long) entity.getProgress());
            statement.bindLong(10, entity.getLastAccessTime());
            if (entity.getUrl() == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.getUrl());
            }

         }

         @Override
         protected String createQuery() {
            // With IGNORE, a key conflict leaves the stored row unchanged and the insert writes
            // nothing.
            return "INSERT OR IGNORE INTO `GifPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`timestamp`,`isAutoDownloaded`,`isVisited`,`isPackViewed`,`timeStampVisited`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
         }
      };
      this.__deletionAdapterOfGifPackDownloadModel = new EntityDeletionOrUpdateAdapter<ThemePackItem>(database) {
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ThemePackItem entity) {
            // Only the id is bound; it fills the single placeholder in the DELETE's WHERE clause.
            if (entity.id == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long) entity.id.intValue());
            }

         }

         @Override
         protected String createQuery() {
            return "DELETE FROM `GifPackDownloadModel` WHERE `ids` = ?";
         }
      };
      this.__updateAdapterOfGifPackDownloadModel = new EntityDeletionOrUpdateAdapter<ThemePackItem>(database) {
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ThemePackItem entity) {
            // Placeholders 1 to 11 are the SET values, in the same order as the insert adapters;
            // the id is bound a second time below.
            if (entity.id == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long) entity.id.intValue());
            }

            if (entity.getBannerImageUrl() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getBannerImageUrl());
            }

            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getName());
            }

            if (entity.getDescription() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getDescription());
            }

            if (entity.getPreviewUrl() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getPreviewUrl());
            }

            statement.bindLong(6, entity.createdTime);
            statement.bindLong(7, (long) (entity.isPremium() ? 1 : 0));
            statement.bindLong(8, (long) (entity.isEnabled() ? 1 : 0));
            statement.bindLong(9, (long) entity.getProgress());
            statement.bindLong(10, entity.getLastAccessTime());
            if (entity.getUrl() == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.getUrl());
            }

            // Placeholder 12 is the WHERE id. The row is matched by its id, and the first SET
            // writes that same id back.
            if (entity.id == null) {
               statement.bindNull(12);
            } else {
               statement.bindLong(12, (long) entity.id.intValue());
            }

         }

         @Override
         protected String createQuery() {
            // With OR ABORT, a constraint violation fails the statement. The exception reaches
            // update, whose transaction then ends without being marked successful.
            return "UPDATE OR ABORT `GifPackDownloadModel` SET `ids` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`timestamp` = ?,`isAutoDownloaded` = ?,`isVisited` = ?,`isPackViewed` = ?,`timeStampVisited` = ?,`sku` = ? WHERE `ids` = ?";
         }
      };
      this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The single placeholder is bound by deleteById.
            return "DELETE FROM GifPackDownloadModel where ids = ?";
         }
      };
      this.__preparedStmtOfDeleteAutoDownloadedMerge = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM GifPackDownloadModel where isAutoDownloaded = ?";
         }
      };
      this.__preparedStmtOfSetVisited = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The first placeholder is the new value and the second is the id; the two timestamp
            // statements below use the same order.
            return "UPDATE GifPackDownloadModel SET isVisited = ? WHERE ids = ?";
         }
      };
      this.__preparedStmtOfSetTimestamp = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "UPDATE GifPackDownloadModel SET timestamp = ? WHERE ids = ?";
         }
      };
      this.__preparedStmtOfSetTimeStampVisited = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "UPDATE GifPackDownloadModel SET timeStampVisited = ? WHERE ids = ?";
         }
      };
   }

   /** Inserts the pack, replacing a stored row with the same id. */
   public void insert(final ThemePackItem item) {
      // Room's guard that this blocking call is not made inside a suspending transaction.
      __db.assertNotSuspendingTransaction();
      // The insert commits only if setTransactionSuccessful runs; an exception skips that call,
      // and endTransaction then rolls the write back.
      __db.beginTransaction();
      try {
         __insertionAdapterOfGifPackDownloadModel.insert(item);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   /** Writes every column of the stored row with the same id; returns the rows changed. */
   public int update(final ThemePackItem item) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // handle runs the UPDATE and returns the number of rows changed, 0 when no row has this
         // id.
         final int _total = __updateAdapterOfGifPackDownloadModel.handle(item);
         __db.setTransactionSuccessful();
         // The count is returned only after the transaction is marked successful; the finally
         // block still ends the transaction.
         return _total;
      } finally {
         __db.endTransaction();
      }
   }

   /**
    * Returns the number of rows deleted, 0 when no row has this id.
    */
   public int deleteById(final int id) {
      __db.assertNotSuspendingTransaction();
      // acquire hands out the shared compiled statement; it is bound before the transaction opens.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
      _stmt.bindLong(1, id);
      __db.beginTransaction();
      try {
         // executeUpdateDelete returns the affected row count, which becomes the method's result.
         final int _result = _stmt.executeUpdateDelete();
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         __db.endTransaction();
         // Released after the transaction ends, whether it succeeded or failed, so the shared
         // statement is free for the next call.
         __preparedStmtOfDeleteById.release(_stmt);
      }
   }

   /** Packs whose isAutoDownloaded flag equals the given one, newest first. */
   public List<ThemePackItem> findPacks(final boolean autoDownloaded) {
      // A new query object with one argument slot is acquired on each call and released in the
      // finally block.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GifPackDownloadModel WHERE isAutoDownloaded = ? ORDER BY timestamp DESC", 1);
      // The boolean is matched as 1 or 0, the same encoding the adapters write.
      _statement.bindLong(1, autoDownloaded ? 1 : 0);
      this.__db.assertNotSuspendingTransaction();
      final List<ThemePackItem> _result = new ArrayList<>();
      final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         // Each row becomes a new item; an empty result gives an empty list, never null.
         while (_cursor.moveToNext()) {
            // Column indexes are looked up again for every row. A NULL in ids becomes a null
            // Integer.
            final int _ids = CursorUtil.getColumnIndex(_cursor, "ids");
            // Constructor order: ids, iconUri, name, description, bannerUrl, the two flags,
            // timestamp, sku. Each flag reads as true when the stored value is nonzero.
            final ThemePackItem _item = new ThemePackItem(_cursor.isNull(_ids) ? null : _cursor.getInt(_ids),
                  _cursor.getString(CursorUtil.getColumnIndex(_cursor, "iconUri")),
                  _cursor.getString(CursorUtil.getColumnIndex(_cursor, "name")),
                  _cursor.getString(CursorUtil.getColumnIndex(_cursor, "description")),
                  _cursor.getString(CursorUtil.getColumnIndex(_cursor, "bannerUrl")),
                  _cursor.getInt(CursorUtil.getColumnIndex(_cursor, "isAutoDownloaded")) != 0,
                  _cursor.getInt(CursorUtil.getColumnIndex(_cursor, "isVisited")) != 0,
                  _cursor.getLong(CursorUtil.getColumnIndex(_cursor, "timestamp")),
                  _cursor.getString(CursorUtil.getColumnIndex(_cursor, "sku")));
            // isPackViewed and timeStampVisited are not constructor arguments; they are applied
            // afterwards as progress and last access time.
            _item.setProgress(_cursor.getInt(CursorUtil.getColumnIndex(_cursor, "isPackViewed")));
            _item.setLastAccessTime(_cursor.getLong(CursorUtil.getColumnIndex(_cursor, "timeStampVisited")));
            _result.add(_item);
         }
      } finally {
         // Closing the cursor and releasing the query run even when mapping a row throws.
         _cursor.close();
         _statement.release();
      }
      return _result;
   }

   /** The same query as findPacks, for the second group of the pack list. */
   public List<ThemePackItem> findOtherPacks(final boolean autoDownloaded) {
      return findPacks(autoDownloaded);
   }

   /**
    * Returns the first row whose ids equals id, or null when none matches.
    */
   @Override
   public ThemePackItem findById(final int id) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from GifPackDownloadModel where ids = ?", 1);
      _statement.bindLong(1, (long)id);
      this.__db.assertNotSuspendingTransaction();
      ThemePackItem _result = null;
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         // Indexes are resolved once before any row is read, whereas findPacks resolves them for
         // each row.
         int _cursorIndexOfIds = CursorUtil.getColumnIndex(_cursor, "ids");
         int _cursorIndexOfIconUri = CursorUtil.getColumnIndex(_cursor, "iconUri");
         int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
         int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndex(_cursor, "bannerUrl");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
         int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndex(_cursor, "isAutoDownloaded");
         int _cursorIndexOfIsVisited = CursorUtil.getColumnIndex(_cursor, "isVisited");
         int _cursorIndexOfIsPackViewed = CursorUtil.getColumnIndex(_cursor, "isPackViewed");
         int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndex(_cursor, "timeStampVisited");
         int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "sku");
         // moveToFirst is false on an empty result, so _result stays null; any rows after the
         // first are ignored.
         if (_cursor.moveToFirst()) {
            Integer _tmpIds;
            // Each nullable column is checked with isNull first, so SQL NULL becomes Java null.
            if (_cursor.isNull(_cursorIndexOfIds)) {
               _tmpIds = null;
            } else {
               _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            }

            String _tmpIconUri;
            if (_cursor.isNull(_cursorIndexOfIconUri)) {
               _tmpIconUri = null;
            } else {
               _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
            }

            String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
               _tmpName = null;
            } else {
               _tmpName = _cursor.getString(_cursorIndexOfName);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpBanner;
            if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
               _tmpBanner = null;
            } else {
               _tmpBanner = _cursor.getString(_cursorIndexOfBannerUrl);
            }

            long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            boolean _tmpIsAutoDownloaded;
            // Flags decode as nonzero means true: a stored 1 gives true and 0 gives false.
            if (_cursor.getInt(_cursorIndexOfIsAutoDownloaded) != 0) {
               _tmpIsAutoDownloaded = true;
            } else {
               _tmpIsAutoDownloaded = false;
            }

            boolean _tmpIsVisited;
            if (_cursor.getInt(_cursorIndexOfIsVisited) != 0) {
               _tmpIsVisited = true;
            } else {
               _tmpIsVisited = false;
            }

            String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpSku = null;
            } else {
               _tmpSku = _cursor.getString(_cursorIndexOfUrl);
            }

            // Same constructor order as in findPacks; progress and last access time are set after
            // construction.
            ThemePackItem _tmpResult = new ThemePackItem(_tmpIds, _tmpIconUri, _tmpName, _tmpDescription, _tmpBanner, _tmpIsAutoDownloaded, _tmpIsVisited, _tmpTimestamp, _tmpSku);
            _tmpResult.setProgress(_cursor.getInt(_cursorIndexOfIsPackViewed));
            _tmpResult.setLastAccessTime(_cursor.getLong(_cursorIndexOfTimeStampVisited));
            _result = _tmpResult;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * An empty list: this DAO needs no Room type converters.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
