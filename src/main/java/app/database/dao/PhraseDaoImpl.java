/*
 * Stores SyncRecord objects in the PhraseModel table through Room, mapping id to id, name to
 * phrase, version to temp and timestamp to timestamp. The constructor builds the insert, delete
 * and update adapters once against the given database. Each write method runs one of those
 * adapters inside its own transaction. Each read acquires a pooled query, binds its arguments,
 * maps each cursor row into a new SyncRecord, and then closes the cursor and releases the query.
 * Both list queries return the newest timestamps first.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import data.SyncRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

public final class PhraseDaoImpl implements PhraseDao {
   private final RoomDatabase database;
   private final EntityDeletionOrUpdateAdapter<SyncRecord> updateAdapter;
   private final EntityDeletionOrUpdateAdapter<SyncRecord> deletionAdapter;
   private final EntityInsertionAdapter<SyncRecord> insertionAdapter;

   /**
    * The three adapters are bound to this database and reused by every call, so the bind order in
    * each must match the placeholders of its own SQL.
    */
   public PhraseDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<SyncRecord>(database) {
         @Override
         protected String createQuery() {
            // nullif turns a bound id of 0 into NULL, so a record with id 0 is inserted without an
            // explicit id, while any other id, such as 7, is written as given; OR REPLACE makes an
            // insert that conflicts with an existing row replace that row.
            return "INSERT OR REPLACE INTO `PhraseModel` (`id`,`phrase`,`temp`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, SyncRecord record) {
            statement.bindLong(1, record.id);
            if (record.name == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, record.name);
            }

            // version is bound unconditionally as a number, while a null timestamp becomes SQL
            // NULL.
            statement.bindLong(3, record.version);
            if (record.timestamp == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, record.timestamp);
            }

         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SyncRecord>(database) {
         @Override
         protected String createQuery() {
            // Deletes by id alone, so the record's other fields play no part in which row goes.
            return "DELETE FROM `PhraseModel` WHERE `id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, SyncRecord record) {
            statement.bindLong(1, record.id);
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<SyncRecord>(database) {
         @Override
         protected String createQuery() {
            // The record's id fills both the SET and the WHERE, so the matching row keeps its id
            // and takes the record's phrase, temp and timestamp; OR ABORT fails the statement on a
            // constraint conflict.
            return "UPDATE OR ABORT `PhraseModel` SET `id` = ?,`phrase` = ?,`temp` = ?,`timestamp` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, SyncRecord record) {
            statement.bindLong(1, record.id);
            if (record.name == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, record.name);
            }

            statement.bindLong(3, record.version);
            if (record.timestamp == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, record.timestamp);
            }

            statement.bindLong(5, record.id);
         }
      };
   }

   /**
    * Returns the row with the given id as a new SyncRecord, or null when no row has that id.
    */
   @Override
   public SyncRecord getById(long id) {
      String sql = "Select * from PhraseModel where id = ?";
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
      query.bindLong(1, id);
      database.assertNotSuspendingTransaction();
      RoomDatabase db = database;
      Cursor cursor = DBUtil.query(db, query, false, null);

      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int phraseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase");
         int tempIndex = CursorUtil.getColumnIndexOrThrow(cursor, "temp");
         int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
         SyncRecord record;
         // Only the first row is read; moveToFirst returns false on an empty result, and that case
         // yields null.
         if (cursor.moveToFirst()) {
            long recordId = cursor.getLong(idIndex);
            String phrase;
            if (cursor.isNull(phraseIndex)) {
               phrase = null;
            } else {
               phrase = cursor.getString(phraseIndex);
            }

            int temp = cursor.getInt(tempIndex);

            // timestamp stays null when the column is NULL, because getLong returns a primitive
            // and would otherwise turn the missing value into a number.
            Long timestamp = null;
            if (!cursor.isNull(timestampIndex)) {
               timestamp = cursor.getLong(timestampIndex);
            }

            record = new SyncRecord(recordId, phrase, temp, timestamp);
         } else {
            record = null;
         }

         return record;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Writes one record in its own transaction and returns the rowid the insertion adapter reports;
    * if the insert throws, the transaction rolls back and nothing is kept.
    */
   @Override
   public Long insertAndReturnId(SyncRecord record) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();

      Long rowId;
      try {
         rowId = insertionAdapter.insertAndReturnId(record);
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }

      return rowId;
   }

   /**
    * Deletes each record by id inside one transaction and returns the total rows removed; a record
    * whose id is no longer present adds 0, so deleting three records when one is already gone
    * returns 2.
    */
   @Override
   public int deleteAll(List<SyncRecord> records) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();

      int deleted;
      try {
         deleted = deletionAdapter.handleMultiple(records) + 0;
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }

      return deleted;
   }

   @Override
   public List<SyncRecord> getAll() {
      // SQLite orders NULL below every other value, so rows with no timestamp come last in this
      // descending order.
      String sql = "Select * from PhraseModel ORDER BY timestamp DESC";
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false, null);

      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int phraseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase");
         int tempIndex = CursorUtil.getColumnIndexOrThrow(cursor, "temp");
         int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
         List<SyncRecord> records = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            long recordId = cursor.getLong(idIndex);
            String phrase;
            if (cursor.isNull(phraseIndex)) {
               phrase = null;
            } else {
               phrase = cursor.getString(phraseIndex);
            }

            int temp = cursor.getInt(tempIndex);

            Long timestamp;
            if (cursor.isNull(timestampIndex)) {
               timestamp = null;
            } else {
               timestamp = cursor.getLong(timestampIndex);
            }

            records.add(new SyncRecord(recordId, phrase, temp, timestamp));
         }

         return records;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Returns the rows whose id is in the list, newest timestamp first; a row appears once even if
    * its id is listed twice, because IN only tests membership.
    */
   @Override
   public List<SyncRecord> getByIds(List<Long> ids) {
      StringBuilder builder = StringUtil.newStringBuilder();
      builder.append("Select * from PhraseModel where id IN (");
      // A null list still gets one placeholder, bound to NULL below
      int count;
      if (ids == null) {
         count = 1;
      } else {
         count = ids.size();
      }

      // Appends one placeholder per id, so three ids give IN (?,?,?); an empty list appends none,
      // and SQLite treats an empty IN list as matching nothing, so the result is empty.
      StringUtil.appendPlaceholders(builder, count);
      builder.append(") ORDER BY timestamp DESC");
      String sql = builder.toString();
      // The argument count must equal the placeholders appended above, including the single slot
      // used for a null list.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, count + 0);
      if (ids == null) {
         query.bindNull(1);
      } else {
         Iterator<Long> iterator = ids.iterator();
         // Bind positions start at 1; a null element binds NULL, which equals no id, so [4, null,
         // 9] can return only the rows for 4 and 9.
         int index = 1;

         while (iterator.hasNext()) {
            Long id = iterator.next();
            if (id == null) {
               query.bindNull(index);
            } else {
               query.bindLong(index, id);
            }

            ++index;
         }
      }

      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false, null);

      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int phraseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phrase");
         int tempIndex = CursorUtil.getColumnIndexOrThrow(cursor, "temp");
         int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
         List<SyncRecord> records = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            long recordId = cursor.getLong(idIndex);
            String phrase;
            if (cursor.isNull(phraseIndex)) {
               phrase = null;
            } else {
               phrase = cursor.getString(phraseIndex);
            }

            int temp = cursor.getInt(tempIndex);

            Long timestamp;
            if (cursor.isNull(timestampIndex)) {
               timestamp = null;
            } else {
               timestamp = cursor.getLong(timestampIndex);
            }

            records.add(new SyncRecord(recordId, phrase, temp, timestamp));
         }

         return records;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Updates the row that has the record's id in one transaction and returns the number of rows
    * changed, which is 0 when no row has that id.
    */
   @Override
   public int update(SyncRecord record) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();

      int updated;
      try {
         updated = updateAdapter.handle(record) + 0;
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }

      return updated;
   }

   /**
    * Returns an empty list of classes.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
