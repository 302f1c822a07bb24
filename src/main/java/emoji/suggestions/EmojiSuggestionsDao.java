/*
 * Reads and writes EmojiSuggestionsModel rows through a Room database. findByEmojis runs an
 * exact-match query on the emojis column and maps each row into a model, setting the first column
 * through the constructor and the rest through setters. Two insertion adapters bind a model's nine
 * fields into an INSERT; they are identical except for the conflict rule, ABORT in one and REPLACE
 * in the other. All work goes through the shared RoomDatabase passed to the constructor.
 */
package emoji.suggestions;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EmojiSuggestionsDao implements EmojiSuggestionsQueries {
  private final RoomDatabase __db;

  /**
   * Inserts with INSERT OR ABORT, so a row that breaks a table constraint fails the statement
   * instead of replacing the stored row.
   */
  private final EntityInsertionAdapter<EmojiSuggestionsModel> __insertAdapterOfEmojiSuggestionsModel;

  /**
   * Inserts with INSERT OR REPLACE, so a conflicting stored row is deleted and the new one is
   * written in its place.
   */
  private final EntityInsertionAdapter<EmojiSuggestionsModel> __insertionAdapterOfEmojiSuggestionsModel;

  public EmojiSuggestionsDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfEmojiSuggestionsModel = new EntityInsertionAdapter<EmojiSuggestionsModel>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, EmojiSuggestionsModel value) {
        // Placeholders are numbered from 1 in the column order of createQuery, with emojis first
        // and branded ninth, so changing either list means changing both. Null strings are bound
        // as SQL NULL.
        if (value.getEmojis() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmojis());
        }
        if (value.getSku() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSku());
        }
        if (value.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUrl());
        }
        if (value.getGifURL() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getGifURL());
        }
        if (value.getWebpURL() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getWebpURL());
        }
        if (value.getShareTrackers() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getShareTrackers());
        }
        // priority and branded are bound as integers with no null branch.
        statement.bindLong(7, value.getPriority());
        if (value.getEmojiId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getEmojiId());
        }
        statement.bindLong(9, value.getBranded());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `EmojiSuggestionsModel` (`emojis`,`sku`,`url`,`gifURL`,`webpURL`,`shareTrackers`,`priority`,`emojiId`,`branded`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__insertionAdapterOfEmojiSuggestionsModel = new EntityInsertionAdapter<EmojiSuggestionsModel>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, EmojiSuggestionsModel value) {
        if (value.getEmojis() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmojis());
        }
        if (value.getSku() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSku());
        }
        if (value.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUrl());
        }
        if (value.getGifURL() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getGifURL());
        }
        if (value.getWebpURL() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getWebpURL());
        }
        if (value.getShareTrackers() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getShareTrackers());
        }
        statement.bindLong(7, value.getPriority());
        if (value.getEmojiId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getEmojiId());
        }
        statement.bindLong(9, value.getBranded());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `EmojiSuggestionsModel` (`emojis`,`sku`,`url`,`gifURL`,`webpURL`,`shareTrackers`,`priority`,`emojiId`,`branded`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public List<EmojiSuggestionsModel> findByEmojis(String text) {
    final String _sql = "SELECT * from EmojiSuggestionsModel where emojis = ?";
    // The statement comes from a shared pool and is sized for one argument; the finally block
    // gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null text binds NULL, and because "emojis = NULL" is never true in SQL, the result is then
    // an empty list.
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    // Room's check that this blocking query is not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The false means the cursor is not copied into memory first, and the null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, rather than once per row.
      final int _cursorIndexOfEmojis = CursorUtil.getColumnIndex(_cursor, "emojis");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndex(_cursor, "sku");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
      final int _cursorIndexOfGifURL = CursorUtil.getColumnIndex(_cursor, "gifURL");
      final int _cursorIndexOfWebpURL = CursorUtil.getColumnIndex(_cursor, "webpURL");
      final int _cursorIndexOfShareTrackers = CursorUtil.getColumnIndex(_cursor, "shareTrackers");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(_cursor, "priority");
      final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndex(_cursor, "emojiId");
      final int _cursorIndexOfBranded = CursorUtil.getColumnIndex(_cursor, "branded");
      // Presized to the cursor's row count; a query with no match returns an empty list, never
      // null.
      final List<EmojiSuggestionsModel> _result = new ArrayList<EmojiSuggestionsModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EmojiSuggestionsModel _item;
        final String _tmpEmojis;
        if (_cursor.isNull(_cursorIndexOfEmojis)) {
          _tmpEmojis = null;
        } else {
          _tmpEmojis = _cursor.getString(_cursorIndexOfEmojis);
        }
        _item = new EmojiSuggestionsModel(_tmpEmojis);
        final String _tmpSku;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null;
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku);
        }
        _item.setSku(_tmpSku);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final String _tmpGifURL;
        if (_cursor.isNull(_cursorIndexOfGifURL)) {
          _tmpGifURL = null;
        } else {
          _tmpGifURL = _cursor.getString(_cursorIndexOfGifURL);
        }
        _item.setGifURL(_tmpGifURL);
        final String _tmpWebpURL;
        if (_cursor.isNull(_cursorIndexOfWebpURL)) {
          _tmpWebpURL = null;
        } else {
          _tmpWebpURL = _cursor.getString(_cursorIndexOfWebpURL);
        }
        _item.setWebpURL(_tmpWebpURL);
        final String _tmpShareTrackers;
        if (_cursor.isNull(_cursorIndexOfShareTrackers)) {
          _tmpShareTrackers = null;
        } else {
          _tmpShareTrackers = _cursor.getString(_cursorIndexOfShareTrackers);
        }
        _item.setShareTrackers(_tmpShareTrackers);
        // Unlike the string columns, priority and branded are read directly as ints, with no null
        // branch.
        _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
        final String _tmpEmojiId;
        if (_cursor.isNull(_cursorIndexOfEmojiId)) {
          _tmpEmojiId = null;
        } else {
          _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
        }
        _item.setEmojiId(_tmpEmojiId);
        _item.setBranded(_cursor.getInt(_cursorIndexOfBranded));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run even if mapping throws; once released,
      // the statement goes back to the pool and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getDependencies() {
    // Returns an empty list, so this DAO declares no other classes it depends on.
    return Collections.emptyList();
  }
}
