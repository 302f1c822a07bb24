package com.quadarix.bobblesdk.content_activity.domain.data;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent;
import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry;
import com.quadarix.bobblesdk.content_activity.domain.model.RetryHistory;
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType;
import java.lang.Class;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentActivityDao_Impl implements ContentActivityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DumpEntry> __insertionAdapterOfDumpEntry;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastSyncTime;

  private final EntityUpsertionAdapter<DumpEntry> __upsertionAdapterOfDumpEntry;

  public ContentActivityDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDumpEntry = new EntityInsertionAdapter<DumpEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `DumpEntry` (`uploadType`,`localId`,`retryCount`,`lastRetryTime`,`eventName`,`eventMeta`,`eventTimestamp`,`eventId`) VALUES (?,nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DumpEntry entity) {
        statement.bindString(1, __UploadType_enumToString(entity.getUploadType()));
        statement.bindLong(2, entity.getLocalId());
        final RetryHistory _tmpRetryHistory = entity.getRetryHistory();
        if (_tmpRetryHistory != null) {
          statement.bindLong(3, _tmpRetryHistory.getRetryCount());
          statement.bindLong(4, _tmpRetryHistory.getLastRetryTime());
        } else {
          statement.bindNull(3);
          statement.bindNull(4);
        }
        final ContentEvent _tmpEvents = entity.getEvents();
        if (_tmpEvents.getEventName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmpEvents.getEventName());
        }
        if (_tmpEvents.getEventMeta() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmpEvents.getEventMeta());
        }
        statement.bindLong(7, _tmpEvents.getEventTimestamp());
        if (_tmpEvents.getEventId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmpEvents.getEventId());
        }
      }
    };
    this.__preparedStmtOfUpdateLastSyncTime = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE DumpEntry SET lastRetryTime = ? WHERE IFNULL(retryCount, 0) < ?";
        return _query;
      }
    };
    this.__upsertionAdapterOfDumpEntry = new EntityUpsertionAdapter<DumpEntry>(new EntityInsertionAdapter<DumpEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `DumpEntry` (`uploadType`,`localId`,`retryCount`,`lastRetryTime`,`eventName`,`eventMeta`,`eventTimestamp`,`eventId`) VALUES (?,nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DumpEntry entity) {
        statement.bindString(1, __UploadType_enumToString(entity.getUploadType()));
        statement.bindLong(2, entity.getLocalId());
        final RetryHistory _tmpRetryHistory = entity.getRetryHistory();
        if (_tmpRetryHistory != null) {
          statement.bindLong(3, _tmpRetryHistory.getRetryCount());
          statement.bindLong(4, _tmpRetryHistory.getLastRetryTime());
        } else {
          statement.bindNull(3);
          statement.bindNull(4);
        }
        final ContentEvent _tmpEvents = entity.getEvents();
        if (_tmpEvents.getEventName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmpEvents.getEventName());
        }
        if (_tmpEvents.getEventMeta() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmpEvents.getEventMeta());
        }
        statement.bindLong(7, _tmpEvents.getEventTimestamp());
        if (_tmpEvents.getEventId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmpEvents.getEventId());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<DumpEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE `DumpEntry` SET `uploadType` = ?,`localId` = ?,`retryCount` = ?,`lastRetryTime` = ?,`eventName` = ?,`eventMeta` = ?,`eventTimestamp` = ?,`eventId` = ? WHERE `localId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DumpEntry entity) {
        statement.bindString(1, __UploadType_enumToString(entity.getUploadType()));
        statement.bindLong(2, entity.getLocalId());
        final RetryHistory _tmpRetryHistory = entity.getRetryHistory();
        if (_tmpRetryHistory != null) {
          statement.bindLong(3, _tmpRetryHistory.getRetryCount());
          statement.bindLong(4, _tmpRetryHistory.getLastRetryTime());
        } else {
          statement.bindNull(3);
          statement.bindNull(4);
        }
        final ContentEvent _tmpEvents = entity.getEvents();
        if (_tmpEvents.getEventName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmpEvents.getEventName());
        }
        if (_tmpEvents.getEventMeta() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmpEvents.getEventMeta());
        }
        statement.bindLong(7, _tmpEvents.getEventTimestamp());
        if (_tmpEvents.getEventId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmpEvents.getEventId());
        }
        statement.bindLong(9, entity.getLocalId());
      }
    });
  }

  @Override
  public void insertDumpEntries(final List<DumpEntry> dumpEntries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDumpEntry.insert(dumpEntries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLastSyncTime(final int type, final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastSyncTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastSyncTime.release(_stmt);
    }
  }

  @Override
  public void updateDumpEntries(final List<DumpEntry> dumpEntries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfDumpEntry.upsert(dumpEntries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DumpEntry> getDumpEntries(final UploadType uploadType, final int limit) {
    final String _sql = "SELECT * FROM DumpEntry WHERE uploadType = ? ORDER BY localId LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, __UploadType_enumToString(uploadType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
      final int _cursorIndexOfLastRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRetryTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfEventMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMeta");
      final int _cursorIndexOfEventTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimestamp");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final List<DumpEntry> _result = new ArrayList<DumpEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DumpEntry _item;
        final UploadType _tmpUploadType;
        _tmpUploadType = __UploadType_stringToEnum(_cursor.getString(_cursorIndexOfUploadType));
        final RetryHistory _tmpRetryHistory;
        if (!(_cursor.isNull(_cursorIndexOfRetryCount) && _cursor.isNull(_cursorIndexOfLastRetryTime))) {
          final int _tmpRetryCount;
          _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
          final long _tmpLastRetryTime;
          _tmpLastRetryTime = _cursor.getLong(_cursorIndexOfLastRetryTime);
          _tmpRetryHistory = new RetryHistory(_tmpRetryCount,_tmpLastRetryTime);
        } else {
          _tmpRetryHistory = null;
        }
        final ContentEvent _tmpEvents;
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        final String _tmpEventMeta;
        if (_cursor.isNull(_cursorIndexOfEventMeta)) {
          _tmpEventMeta = null;
        } else {
          _tmpEventMeta = _cursor.getString(_cursorIndexOfEventMeta);
        }
        final long _tmpEventTimestamp;
        _tmpEventTimestamp = _cursor.getLong(_cursorIndexOfEventTimestamp);
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        _tmpEvents = new ContentEvent(_tmpEventName,_tmpEventMeta,_tmpEventTimestamp,_tmpEventId);
        _item = new DumpEntry(_tmpUploadType,_tmpRetryHistory,_tmpEvents);
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getRetryCount(final UploadType uploadType, final int maxRetries) {
    final String _sql = "SELECT COUNT(*) FROM DumpEntry WHERE uploadType = ? AND IFNULL(retryCount, 0) < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, __UploadType_enumToString(uploadType));
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxRetries);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteDumpEntries(final List<Integer> localIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM DumpEntry WHERE localId IN (");
    final int _inputSize = localIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : localIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (final Exception ignored) {
      }
    }
  }

  @Override
  public void updateUploadType(final List<Integer> localIds, final UploadType oldType,
      final UploadType newType) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE DumpEntry SET uploadType = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE localId IN (");
    final int _inputSize = localIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND uploadType = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindString(_argIndex, __UploadType_enumToString(newType));
    _argIndex = 2;
    for (Integer _item : localIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 2 + _inputSize;
    _stmt.bindString(_argIndex, __UploadType_enumToString(oldType));
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (final Exception ignored) {
      }
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private String __UploadType_enumToString(@NonNull final UploadType _value) {
    switch (_value) {
      case BATCH: return "BATCH";
      case REALTIME: return "REALTIME";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private UploadType __UploadType_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "BATCH": return UploadType.BATCH;
      case "REALTIME": return UploadType.REALTIME;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
