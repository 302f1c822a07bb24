/*
 * Reads and writes PersonalisedDictModel rows through Room, mapping each model's id, path,
 * isUpdated flag and version to columns of the same names. The constructor builds reusable
 * statement objects against the given RoomDatabase, and the methods share them: inserts go through
 * insertionAdapter and the flag change goes through updateStatement. Each read acquires a fresh
 * pooled query instead and turns every cursor row into a new model object. Each write runs in its
 * own transaction, so a failure leaves the table as it was. The isUpdated flag is stored as 1 or 0
 * and read back as true for any nonzero value.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class PersonalisedDictDaoImpl implements PersonalisedDictDao {
   private final EntityDeletionOrUpdateAdapter<PersonalisedDictModel> deletionAdapter;
   private final RoomDatabase database;
   private final EntityInsertionAdapter<PersonalisedDictModel> insertionAdapter;
   private final SharedSQLiteStatement updateStatement;
   private final EntityDeletionOrUpdateAdapter<PersonalisedDictModel> updateAdapter;

   /**
    * The adapters and the shared statement are created once here against the same database, and
    * later calls reuse them.
    */
   public PersonalisedDictDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<PersonalisedDictModel>(database) {
         @Override
         protected String createQuery() {
            // OR REPLACE makes an insert that conflicts with an existing row's unique key replace
            // that row instead of failing; bind fills the four placeholders in the column order
            // listed.
            return "INSERT OR REPLACE INTO `PersonalisedDictModel` (`id`,`path`,`isUpdated`,`version`) VALUES (?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, PersonalisedDictModel model) {
            // Bind positions start at 1 and follow the column list; a null id or path is written
            // as SQL NULL rather than skipped, so the later positions stay aligned.
            if (model.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, model.getId());
            }

            if (model.getPath() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, model.getPath());
            }

            // SQLite has no boolean type, so the flag is written as 1 for true and 0 for false;
            // getByEnabled and countByWord bind their flags the same way.
            int updated;
            if (model.isUpdated()) {
               updated = 1;
            } else {
               updated = 0;
            }

            statement.bindLong(3, updated);
            // version is a nullable Integer: null becomes SQL NULL, and any other value is widened
            // to long for binding, so 3 binds as 3L.
            if (model.getVersion() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, model.getVersion().intValue());
            }

         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PersonalisedDictModel>(database) {
         @Override
         protected String createQuery() {
            // Only the id is bound, so this delete removes the row with that id whatever the
            // model's other fields hold.
            return "DELETE FROM `PersonalisedDictModel` WHERE `id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, PersonalisedDictModel model) {
            if (model.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, model.getId());
            }

         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<PersonalisedDictModel>(database) {
         @Override
         protected String createQuery() {
            // The model's id fills both the SET and the WHERE, so the matching row keeps its id
            // and takes the model's path, flag and version; OR ABORT makes a constraint conflict
            // fail the statement.
            return "UPDATE OR ABORT `PersonalisedDictModel` SET `id` = ?,`path` = ?,`isUpdated` = ?,`version` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, PersonalisedDictModel model) {
            if (model.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, model.getId());
            }

            if (model.getPath() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, model.getPath());
            }

            int updated;
            if (model.isUpdated()) {
               updated = 1;
            } else {
               updated = 0;
            }

            statement.bindLong(3, updated);
            if (model.getVersion() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, model.getVersion().intValue());
            }

            // Position 5 is the WHERE id; with a null id the test id = NULL matches no row, so
            // nothing is updated.
            if (model.getId() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, model.getId());
            }

         }
      };
      // Compiled once and shared: each caller acquires it, binds both placeholders and releases it
      // afterwards so the next call can reuse it.
      this.updateStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "UPDATE PersonalisedDictModel SET isUpdated = ? WHERE id = ?";
         }
      };
   }

   /**
    * Inserts every model in one transaction; if any insert throws, setTransactionSuccessful is
    * skipped and endTransaction rolls all of them back, so inserting three models where the third
    * fails keeps none.
    */
   @Override
   public void insertAll(List<PersonalisedDictModel> ts) {
      // Room's check against running this blocking call inside a suspending transaction; each
      // method in this class makes it before touching the database.
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
         insertionAdapter.insert(ts);
         database.setTransactionSuccessful();
      }  finally {
         database.endTransaction();
      }
   }

   /**
    * Returns the rows whose stored flag equals the argument's 1 or 0 encoding, each as a new model
    * object; when no row matches, the list is empty.
    */
   @Override
   public List<PersonalisedDictModel> getByEnabled(boolean isUpdated) {
      // The pooled query is acquired with one argument slot to match its single placeholder, and
      // it is released in the finally block.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PersonalisedDictModel WHERE isUpdated = ?", 1);
      int updatedValue;
      if (isUpdated) {
         updatedValue = 1;
      } else {
         updatedValue = 0;
      }

      query.bindLong(1, updatedValue);
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false, null);

      List<PersonalisedDictModel> result;
      try {
         // Column indexes are looked up by name once, before the loop; a missing column throws
         // here rather than partway through the rows.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
         int updatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUpdated");
         int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
         // Sized to the row count so the list does not have to grow while it is filled.
         List<PersonalisedDictModel> models = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            PersonalisedDictModel model = new PersonalisedDictModel();
            String text;
            if (cursor.isNull(idIndex)) {
               text = null;
            } else {
               text = cursor.getString(idIndex);
            }

            model.setId(text);
            if (cursor.isNull(pathIndex)) {
               text = null;
            } else {
               text = cursor.getString(pathIndex);
            }

            model.setPath(text);
            boolean updated;
            // Any nonzero stored value reads as true, so the flag is not limited to a stored 1.
            if (cursor.getInt(updatedIndex) != 0) {
               updated = true;
            } else {
               updated = false;
            }

            model.setUpdated(updated);
            Integer version;
            // Checked with isNull first because getInt returns a primitive int; this keeps a
            // missing version as null instead of turning it into a number.
            if (cursor.isNull(versionIndex)) {
               version = null;
            } else {
               version = cursor.getInt(versionIndex);
            }

            model.setVersion(version);
            models.add(model);
         }

         result = models;
      } finally {
         // Closing the cursor and releasing the query run even when mapping throws, so the pooled
         // query goes back for reuse.
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Inserts one model in its own transaction and returns the rowid that the insertion adapter
    * reports for the written row.
    */
   @Override
   public long insert(PersonalisedDictModel model) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();

      long rowId;
      try {
         rowId = insertionAdapter.insertAndReturnId(model);
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }

      return rowId;
   }

   /**
    * Maps rows the same way as getByEnabled but without a filter; the return inside try still runs
    * the finally block, so the cursor is closed and the query released before the list reaches the
    * caller.
    */
   @Override
   public List<PersonalisedDictModel> getAll() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PersonalisedDictModel", 0);
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false, null);

      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
         int updatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUpdated");
         int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
         List<PersonalisedDictModel> models = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            PersonalisedDictModel model = new PersonalisedDictModel();
            String text;
            if (cursor.isNull(idIndex)) {
               text = null;
            } else {
               text = cursor.getString(idIndex);
            }

            model.setId(text);
            if (cursor.isNull(pathIndex)) {
               text = null;
            } else {
               text = cursor.getString(pathIndex);
            }

            model.setPath(text);
            boolean updated;
            if (cursor.getInt(updatedIndex) != 0) {
               updated = true;
            } else {
               updated = false;
            }

            model.setUpdated(updated);
            Integer version;
            if (cursor.isNull(versionIndex)) {
               version = null;
            } else {
               version = cursor.getInt(versionIndex);
            }

            model.setVersion(version);
            models.add(model);
         }

         return models;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Sets isUpdated to the given flag on the row with this id and returns how many rows changed,
    * for example 1 when the id exists and 0 when it does not.
    */
   @Override
   public int countByWord(String id, boolean isUpdated) {
      database.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = updateStatement.acquire();
      int updatedValue;
      if (isUpdated) {
         updatedValue = 1;
      } else {
         updatedValue = 0;
      }

      // The flag goes to position 1 and the id to position 2, matching SET isUpdated = ? WHERE id
      // = ?; a null id binds NULL, which matches no row, so the method returns 0.
      statement.bindLong(1, updatedValue);
      if (id == null) {
         statement.bindNull(2);
      } else {
         statement.bindString(2, id);
      }

      // The outer finally releases the shared statement even if opening the transaction or the
      // update throws, so later calls can acquire it again.
      int rows;
      try {
         database.beginTransaction();

         try {
            rows = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
      } finally {
         updateStatement.release(statement);
      }

      return rows;
   }

   /**
    * Returns an empty list of classes.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
