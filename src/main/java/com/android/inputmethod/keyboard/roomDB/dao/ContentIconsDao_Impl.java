/*
 * Room data-access code that writes, deletes and reads rows of the ContentIconsDBModel table
 * through the given RoomDatabase. The constructor prepares two reusable statements: an
 * insert-or-replace adapter that binds a model's ten fields to positional parameters, and a
 * delete-by-id statement. The write methods run their statement inside a transaction. The read
 * methods bind their arguments into a pooled query, turn only the first cursor row into a new
 * model, and return null when no row matches. Each method first asserts it is not inside a
 * suspending transaction, and cursors and statements are released in finally blocks.
 */
package com.android.inputmethod.keyboard.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.content.ContentIconsDBModel;

public final class ContentIconsDao_Impl implements ContentIconsDao {
  /**
   * Database that every statement and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert statement whose bind order must match the column list in its query.
   */
  private final EntityInsertionAdapter<ContentIconsDBModel> __insertionAdapterOfContentIconsDBModel;

  /**
   * Pooled delete statement, taken with acquire and given back with release on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteContentIconsDBModelById;

  public ContentIconsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentIconsDBModel = new EntityInsertionAdapter<ContentIconsDBModel>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a row that conflicts on a key or unique column replaces the existing
        // row instead of failing the insert.
        return "INSERT OR REPLACE INTO `ContentIconsDBModel` (`id`,`contentID`,`contentPackID`,`contentPromptID`,`contentType`,`iconURLDark`,`iconURLLight`,`repeatedKeyboardSessions`,`sessions`,`isDefault`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContentIconsDBModel value) {
        // Parameter indexes start at 1 and follow the column order of the query: id is 1 and
        // isDefault is 10.
        stmt.bindLong(1, value.id);
        // Boxed fields may be null, so they bind SQL NULL explicitly. Only id, contentPackID and
        // isDefault are always bound as numbers.
        if (value.contentID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.contentID);
        }
        stmt.bindLong(3, value.contentPackID);
        if (value.contentPromptID == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.contentPromptID);
        }
        if (value.contentType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.contentType);
        }
        if (value.iconURLDark == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.iconURLDark);
        }
        if (value.iconURLLight == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.iconURLLight);
        }
        if (value.repeatedKeyboardSessions == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.repeatedKeyboardSessions);
        }
        if (value.sessions == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.sessions);
        }
        // The reads below filter on isDefault being exactly 0 or 1, so a row stored with any other
        // value matches neither query.
        stmt.bindLong(10, value.isDefault);
      }
    };
    this.__preparedStmtOfDeleteContentIconsDBModelById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The id is bound at call time, so one compiled statement serves every delete.
        final String _query = "DELETE from ContentIconsDBModel where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertContentIcons(final ContentIconsDBModel iconsDBModel) {
    // Room rejects this blocking call inside a coroutine-suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentIconsDBModel.insert(iconsDBModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContentIconsDBModelById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, so it goes back to the pool even when the
    // delete or transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContentIconsDBModelById.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        // If no row has this id, nothing is deleted and no error is raised.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteContentIconsDBModelById.release(_stmt);
    }
  }

  @Override
  public ContentIconsDBModel getContentIconsDBModel(final long contentPromptID) {
    // Picks the non-default icon with the lowest id for a prompt. Example: rows with ids 7 and 3
    // both have contentPromptID 5 and isDefault 0, so id 3 is returned. A row with isDefault 1 is
    // skipped even when its prompt matches.
    final String _sql = "Select * from ContentIconsDBModel WHERE isDefault = 0 AND contentPromptID = ? ORDER BY id ASC LIMIT 1";
    // The second argument is the number of bind parameters, here the single contentPromptID.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentPromptID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so an exception is thrown if the table lacks any of them.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentID = CursorUtil.getColumnIndexOrThrow(_cursor, "contentID");
      final int _cursorIndexOfContentPackID = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPackID");
      final int _cursorIndexOfContentPromptID = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPromptID");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfIconURLDark = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURLDark");
      final int _cursorIndexOfIconURLLight = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURLLight");
      final int _cursorIndexOfRepeatedKeyboardSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatedKeyboardSessions");
      final int _cursorIndexOfSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sessions");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final ContentIconsDBModel _result;
      // An empty result leaves moveToFirst false, and the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // id and contentPackID are read as int to match the model constructor.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpContentID;
        // Nullable columns are checked first, so a NULL stays null instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfContentID)) {
          _tmpContentID = null;
        } else {
          _tmpContentID = _cursor.getLong(_cursorIndexOfContentID);
        }
        final int _tmpContentPackID;
        _tmpContentPackID = _cursor.getInt(_cursorIndexOfContentPackID);
        final Long _tmpContentPromptID;
        if (_cursor.isNull(_cursorIndexOfContentPromptID)) {
          _tmpContentPromptID = null;
        } else {
          _tmpContentPromptID = _cursor.getLong(_cursorIndexOfContentPromptID);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpIconURLDark;
        if (_cursor.isNull(_cursorIndexOfIconURLDark)) {
          _tmpIconURLDark = null;
        } else {
          _tmpIconURLDark = _cursor.getString(_cursorIndexOfIconURLDark);
        }
        final String _tmpIconURLLight;
        if (_cursor.isNull(_cursorIndexOfIconURLLight)) {
          _tmpIconURLLight = null;
        } else {
          _tmpIconURLLight = _cursor.getString(_cursorIndexOfIconURLLight);
        }
        final Long _tmpRepeatedKeyboardSessions;
        if (_cursor.isNull(_cursorIndexOfRepeatedKeyboardSessions)) {
          _tmpRepeatedKeyboardSessions = null;
        } else {
          _tmpRepeatedKeyboardSessions = _cursor.getLong(_cursorIndexOfRepeatedKeyboardSessions);
        }
        final Long _tmpSessions;
        if (_cursor.isNull(_cursorIndexOfSessions)) {
          _tmpSessions = null;
        } else {
          _tmpSessions = _cursor.getLong(_cursorIndexOfSessions);
        }
        final int _tmpIsDefault;
        _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault);
        // The constructor arguments follow the table's column order, from id through isDefault.
        _result = new ContentIconsDBModel(_tmpId,_tmpContentID,_tmpContentPackID,_tmpContentPromptID,_tmpContentType,_tmpIconURLDark,_tmpIconURLLight,_tmpRepeatedKeyboardSessions,_tmpSessions,_tmpIsDefault);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ContentIconsDBModel getContentIconsDBModel() {
    // There is no ORDER BY or LIMIT here. If several rows have isDefault = 1, only the first row
    // the cursor returns is used, and the query does not fix which one that is.
    final String _sql = "Select * from ContentIconsDBModel WHERE isDefault = 1";
    // No parameters are bound, so the query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentID = CursorUtil.getColumnIndexOrThrow(_cursor, "contentID");
      final int _cursorIndexOfContentPackID = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPackID");
      final int _cursorIndexOfContentPromptID = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPromptID");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfIconURLDark = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURLDark");
      final int _cursorIndexOfIconURLLight = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURLLight");
      final int _cursorIndexOfRepeatedKeyboardSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatedKeyboardSessions");
      final int _cursorIndexOfSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sessions");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final ContentIconsDBModel _result;
      // The same row-to-model mapping as in the prompt lookup is applied to the first default row.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpContentID;
        if (_cursor.isNull(_cursorIndexOfContentID)) {
          _tmpContentID = null;
        } else {
          _tmpContentID = _cursor.getLong(_cursorIndexOfContentID);
        }
        final int _tmpContentPackID;
        _tmpContentPackID = _cursor.getInt(_cursorIndexOfContentPackID);
        final Long _tmpContentPromptID;
        if (_cursor.isNull(_cursorIndexOfContentPromptID)) {
          _tmpContentPromptID = null;
        } else {
          _tmpContentPromptID = _cursor.getLong(_cursorIndexOfContentPromptID);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpIconURLDark;
        if (_cursor.isNull(_cursorIndexOfIconURLDark)) {
          _tmpIconURLDark = null;
        } else {
          _tmpIconURLDark = _cursor.getString(_cursorIndexOfIconURLDark);
        }
        final String _tmpIconURLLight;
        if (_cursor.isNull(_cursorIndexOfIconURLLight)) {
          _tmpIconURLLight = null;
        } else {
          _tmpIconURLLight = _cursor.getString(_cursorIndexOfIconURLLight);
        }
        final Long _tmpRepeatedKeyboardSessions;
        if (_cursor.isNull(_cursorIndexOfRepeatedKeyboardSessions)) {
          _tmpRepeatedKeyboardSessions = null;
        } else {
          _tmpRepeatedKeyboardSessions = _cursor.getLong(_cursorIndexOfRepeatedKeyboardSessions);
        }
        final Long _tmpSessions;
        if (_cursor.isNull(_cursorIndexOfSessions)) {
          _tmpSessions = null;
        } else {
          _tmpSessions = _cursor.getLong(_cursorIndexOfSessions);
        }
        final int _tmpIsDefault;
        _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault);
        _result = new ContentIconsDBModel(_tmpId,_tmpContentID,_tmpContentPackID,_tmpContentPromptID,_tmpContentType,_tmpIconURLDark,_tmpIconURLLight,_tmpRepeatedKeyboardSessions,_tmpSessions,_tmpIsDefault);
      } else {
        // When no default row exists, the caller receives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Room asks for this list to learn which type converters the DAO needs; none are needed because
   * every column maps directly to a number or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
