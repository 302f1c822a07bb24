package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.content.gifMovies.data.models.ContentSearchedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cache.CachedEntry;

/**
 * Runs the statements of ContentSearchDao on the ContentSearchedModel table.
 */
public final class ContentSearchDaoImpl implements ContentSearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CachedEntry> __insertionAdapterOfCachedEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public ContentSearchDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedEntry = new EntityInsertionAdapter<CachedEntry>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ContentSearchedModel` (`id`,`gifText`,`comeFrom`,`timeStamp`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final CachedEntry entity) {
        if (entity.sortKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.sortKey);
        }
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        if (entity.value == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.value);
        }
        statement.bindLong(4, entity.createdAt);
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ContentSearchedModel WHERE ? - timeStamp > ?";
      }
    };
  }

  @Override
  public long insert(final CachedEntry entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCachedEntry.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ContentSearchedModel> getByType(final String type) {
    final String _sql = "SELECT * FROM ContentSearchedModel WHERE comeFrom = ? ORDER BY timeStamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGifText = CursorUtil.getColumnIndexOrThrow(_cursor, "gifText");
      final int _cursorIndexOfComeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "comeFrom");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<ContentSearchedModel> _result = new ArrayList<ContentSearchedModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
        final String _tmpGifText = _cursor.isNull(_cursorIndexOfGifText) ? null : _cursor.getString(_cursorIndexOfGifText);
        final String _tmpComeFrom = _cursor.isNull(_cursorIndexOfComeFrom) ? null : _cursor.getString(_cursorIndexOfComeFrom);
        final long _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.add(new ContentSearchedModel(_tmpId, _tmpGifText, _tmpComeFrom, _tmpTimeStamp));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteExpired(final long now, final long expiryTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
    _stmt.bindLong(1, now);
    _stmt.bindLong(2, expiryTime);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
