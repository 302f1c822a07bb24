/*
 * Maps rows of the URLModel table, each a url with its localPath, to and from URLModel objects.
 * insert writes one row under INSERT OR REPLACE in its own transaction. findByUrl reads the first
 * row whose url equals the argument, or returns null. Both run synchronously on the caller's
 * thread, and Room throws if either is called from a coroutine context inherited from a suspending
 * transaction.
 */
package app.database.dao;

import android.database.Cursor;

import com.lorlemex.keyboard.database.room.model.URLModel;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UrlDaoImpl implements UrlDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<URLModel> insertAdapter;

  public UrlDaoImpl(final androidx.room.RoomDatabase __db) {
    this.database = __db;
    // OR REPLACE replaces any row that conflicts on a unique key instead of failing the insert.
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<URLModel>(__db) {
      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final URLModel entity) {
        if (entity.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUrl());
        }
        if (entity.getLocalPath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocalPath());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `URLModel` (`url`,`localPath`) VALUES (?,?)";
      }
    };
  }

  @Override
  public URLModel findByUrl(final String url) {
    final String _sql = "SELECT * FROM URLModel where url = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url binds NULL, and url = NULL never matches in SQL, so findByUrl(null) returns null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfLocalPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final URLModel _result;
      // Only the first matching row is read; no match returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpLocalPath;
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        _result = new URLModel(_tmpUrl,_tmpLocalPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed on both the match and no-match paths.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final URLModel urlModel) {
    database.assertNotSuspendingTransaction();
    // Single-row insert wrapped in a transaction; if the insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls it back.
    database.beginTransaction();
    try {
      insertAdapter.insert(urlModel);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
