package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.FileRecord;

/**
 * Runs the statements of PurchaseDao on the ClipboardModel table. A record's name is the clip
 * text (clipboard), its version the temp column, updated the isMarked (pinned) column and its
 * timestamp the timestamp column. "Owned" and the state of updateStateByIds are the mark, the
 * flag of getPurchasesByFlag is temp, and a record's string id is its text.
 */
public final class ClipboardDaoImpl implements PurchaseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FileRecord> __insertionAdapterOfFileRecord;

  private final EntityDeletionOrUpdateAdapter<FileRecord> __deletionAdapterOfFileRecord;

  public ClipboardDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileRecord = new EntityInsertionAdapter<FileRecord>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ClipboardModel` (`id`,`clipboard`,`temp`,`isMarked`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FileRecord entity) {
        statement.bindLong(1, entity.id);
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        statement.bindLong(3, entity.version);
        statement.bindLong(4, entity.updated ? 1 : 0);
        statement.bindLong(5, entity.timestamp);
      }
    };
    this.__deletionAdapterOfFileRecord = new EntityDeletionOrUpdateAdapter<FileRecord>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ClipboardModel` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FileRecord entity) {
        statement.bindLong(1, entity.id);
      }
    };
  }

  @Override
  public int insertAllPurchases(final List<FileRecord> fileModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _ids = __insertionAdapterOfFileRecord.insertAndReturnIdsArray(fileModels);
      __db.setTransactionSuccessful();
      return _ids.length;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public FileRecord getPurchaseById(final String id) {
    final List<FileRecord> _list = queryRecords("SELECT * FROM ClipboardModel WHERE clipboard = ? LIMIT 1", id);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<FileRecord> getAllPurchases() {
    return queryRecords("SELECT * FROM ClipboardModel ORDER BY timestamp DESC");
  }

  @Override
  public List<FileRecord> getPurchasesByOwned(final boolean owned) {
    return queryRecords("SELECT * FROM ClipboardModel WHERE isMarked = ? ORDER BY timestamp DESC", owned ? 1 : 0);
  }

  @Override
  public List<FileRecord> getPurchasesByFlag(final boolean pending) {
    return queryRecords("SELECT * FROM ClipboardModel WHERE temp = ? ORDER BY timestamp DESC", pending ? 1 : 0);
  }

  @Override
  public List<FileRecord> getPurchasesByIds(final List<String> ids) {
    return queryRecords(inNames("SELECT * FROM ClipboardModel WHERE clipboard IN (", ids.size(), ") ORDER BY timestamp DESC"), ids.toArray());
  }

  @Override
  public int insertPurchase(final FileRecord fileModel) {
    return (int) insertPurchaseReturningId(fileModel).longValue();
  }

  @Override
  public Long insertPurchaseReturningId(final FileRecord fileModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _id = __insertionAdapterOfFileRecord.insertAndReturnId(fileModel);
      __db.setTransactionSuccessful();
      return _id;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updatePurchase(final Long id, final Long downloaded, final Boolean owned) {
    return execute("UPDATE ClipboardModel SET timestamp = ?, isMarked = ? WHERE id = ?",
        downloaded, owned == null ? null : (owned ? 1 : 0), id);
  }

  @Override
  public int updateStateByIds(final List<String> ids, final boolean pendingPurchase, final long downloadDate) {
    final Object[] _args = new Object[ids.size() + 2];
    _args[0] = pendingPurchase ? 1 : 0;
    _args[1] = downloadDate;
    for (int i = 0; i < ids.size(); i++) {
      _args[i + 2] = ids.get(i);
    }
    return execute(inNames("UPDATE ClipboardModel SET isMarked = ?, timestamp = ? WHERE clipboard IN (", ids.size(), ")"), _args);
  }

  @Override
  public int deletePurchases(final List<FileRecord> fileModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __deletionAdapterOfFileRecord.handleMultiple(fileModels);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteExpired(final long now, final long expiryTime, final boolean marked) {
    return execute("DELETE FROM ClipboardModel WHERE ? - timestamp > ? AND isMarked = ?", now, expiryTime, marked ? 1 : 0);
  }

  private static String inNames(final String before, final int count, final String after) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(before);
    StringUtil.appendPlaceholders(_stringBuilder, count);
    _stringBuilder.append(after);
    return _stringBuilder.toString();
  }

  /**
   * Binds the arguments from index 1: null as NULL, numbers as integers, anything else as text.
   */
  private static void bindArgs(final androidx.sqlite.db.SupportSQLiteProgram statement, final Object[] args) {
    for (int i = 0; i < args.length; i++) {
      final Object _arg = args[i];
      if (_arg == null) {
        statement.bindNull(i + 1);
      } else if (_arg instanceof Number) {
        statement.bindLong(i + 1, ((Number) _arg).longValue());
      } else {
        statement.bindString(i + 1, _arg.toString());
      }
    }
  }

  private List<FileRecord> queryRecords(final String sql, final Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindArgs(_statement, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClipboard = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboard");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      final int _cursorIndexOfIsMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarked");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<FileRecord> _result = new ArrayList<FileRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileRecord _item = new FileRecord(
            _cursor.isNull(_cursorIndexOfClipboard) ? null : _cursor.getString(_cursorIndexOfClipboard),
            _cursor.getInt(_cursorIndexOfTemp),
            _cursor.getInt(_cursorIndexOfIsMarked) != 0,
            _cursor.getLong(_cursorIndexOfTimestamp));
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private int execute(final String sql, final Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    bindArgs(_stmt, args);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
