/*
 * Runs a keyword lookup against the DynamicAssets table as a suspending Room query and maps each
 * matching row into a DynamicAssets object. searchAssets builds the SQL with one placeholder per
 * keyword, binds the keywords into a pooled RoomSQLiteQuery, and hands a Callable to
 * CoroutinesRoom.execute, which runs it off the caller and resumes the continuation with the list.
 * From then on the Callable owns the statement and releases it together with the cursor after
 * reading.
 */
package app.assets;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import dynamic.DynamicAssets;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

public final class DynamicAssetDaoImpl implements DynamicAssetDao {
  private final RoomDatabase database;

  public DynamicAssetDaoImpl(RoomDatabase database) {
    this.database = database;
  }



  @Override
  public Object searchAssets(final List<String> keywords,
      final Continuation<? super List<DynamicAssets>> continuation) {
    // The IN list gets one "?" per keyword, so ["cat", "dog"] yields "... IN (?,?)" with "cat"
    // bound at 1 and "dog" at 2, while an empty list yields "IN ()" with no bindings.
    final StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT * FROM DynamicAssets WHERE search_term IN (");
    final int _inputSize = keywords.size();
    StringUtil.appendPlaceholders(stringBuilder, _inputSize);
    stringBuilder.append(")");
    final int _statementSize = _inputSize + 0;
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), _statementSize);
    int _argIndex = 1;
    for (String _item : keywords) {
      // A null keyword binds SQL NULL, and because NULL never compares equal inside IN, it matches
      // no row.
      if (_item == null) {
        statement.bindNull(_argIndex);
      } else {
        statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument runs the query outside a transaction, and the list is delivered through
    // the continuation, so the Object returned is either the coroutine suspension marker or the
    // list itself.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DynamicAssets>>() {
      @Override
      public List<DynamicAssets> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
          // throws if a column is missing, so a schema mismatch fails the whole query.
          final int _cursorIndexOfSearchTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "search_term");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final List<DynamicAssets> _result = new ArrayList<DynamicAssets>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpSearchTerm;
            // Each column reads as null when the stored value is NULL, so any of the four
            // constructor arguments may be null.
            if (_cursor.isNull(_cursorIndexOfSearchTerm)) {
              _tmpSearchTerm = null;
            } else {
              _tmpSearchTerm = _cursor.getString(_cursorIndexOfSearchTerm);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpSubtitle;
            if (_cursor.isNull(_cursorIndexOfSubtitle)) {
              _tmpSubtitle = null;
            } else {
              _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final DynamicAssets _item_1 = new DynamicAssets(_tmpSearchTerm,_tmpImageUrl,_tmpSubtitle,_tmpDescription);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because every column maps to a String and needs no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
