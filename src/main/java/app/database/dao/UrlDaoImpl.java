package app.database.dao;

import android.database.Cursor;

import com.lorlemex.keyboard.database.room.model.URLModel;

import java.util.Collections;
import java.util.List;

/**
 * Room data access for the URLModel table, which holds url and localPath.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UrlDaoImpl implements UrlDao {
  private final androidx.room.w_2 database;

  private final androidx.room.k_2<URLModel> insertAdapter;

  public UrlDaoImpl(final androidx.room.w_2 __db) {
    this.database = __db;
    // The url is bound to position 1 and the local path to position 2, matching the column order
    // in createQuery.
    this.insertAdapter = new androidx.room.k_2<URLModel>(__db) {
      @Override
      protected void bind(final b2.m_2 statement, final URLModel entity) {
        if (entity.getUrl() == null) {
          statement.f1(1);
        } else {
          statement.D0(1, entity.getUrl());
        }
        if (entity.getLocalPath() == null) {
          statement.f1(2);
        } else {
          statement.D0(2, entity.getLocalPath());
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
    // Only the first matching row is read, and any later matches are ignored.
    final String _sql = "SELECT * FROM URLModel where url = ?";
    final androidx.room.z_2 _statement = androidx.room.z_2.d(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.D0(_argIndex, url);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = z1.b_2.c(database, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = z1.a_2.e(_cursor, "url");
      final int _cursorIndexOfLocalPath = z1.a_2.e(_cursor, "localPath");
      final URLModel _result;
      // No matching row gives null, so callers must handle a missing entry.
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
      // The cursor is closed and the statement handed back whether or not a row was found.
      _cursor.close();
      _statement.i();
    }
  }

  // Empty because no type converters are used for this table.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
