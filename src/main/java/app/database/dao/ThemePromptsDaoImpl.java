/*
 * Persists ThemePrompts in the theme_prompts table and reads them back. Each prompt's LocalConfig
 * is flattened into the countShown and lastShownKeyboardCount columns. text, ctaText and
 * impressionTrackers are stored as JSON through one shared JsonConverter. All methods are
 * synchronous and run on the caller's thread: insertAll writes a list under INSERT OR REPLACE,
 * getAll rebuilds every row with the no-argument constructor plus setters, and deleteShown prunes
 * prompts whose shown count has reached their limit. The counters written by insertAll therefore
 * decide what the next deleteShown removes.
 */
package app.database.dao;

import android.database.Cursor;

import com.lorlemex.keyboard.database.room.model.ThemePrompts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json2.JsonConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThemePromptsDaoImpl implements ThemePromptsDao {
  // Database for all statements; insertAll, deleteShown and getAll each run Room's
  // suspending-transaction check on it before any access.
  private final androidx.room.RoomDatabase database;

  // Insert statement reused across calls; placeholders 1 to 17 follow the column list in
  // createQuery, so both must change together.
  private final androidx.room.EntityInsertionAdapter<ThemePrompts> insertAdapter;

  // One converter serves both directions: mapToJson and impressionTrackersToJson when binding,
  // jsonToMap and jsonToImpressionTrackers when reading.
  private final JsonConverter jsonConverter = new JsonConverter();

  private final androidx.room.EntityDeletionOrUpdateAdapter<ThemePrompts> deleteAdapter;

  // Shared DELETE used by deleteShown, acquired and released per call.
  private final androidx.room.SharedSQLiteStatement deleteShownStatement;

  public ThemePromptsDaoImpl(final androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<ThemePrompts>(__db) {
      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
          final ThemePrompts entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getType());
        }
        // brandCampaignId and the count fields are primitives, so they are always bound as numbers
        // and never as NULL.
        statement.bindLong(3, entity.getBrandCampaignId());
        statement.bindLong(4, entity.getMaxCount());
        statement.bindLong(5, entity.getMinKBSessionCount());
        statement.bindLong(6, entity.getRepeatKBSessionCount());
        statement.bindLong(7, entity.getTextMaxLines());
        if (entity.getLogoURL() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLogoURL());
        }
        if (entity.getBackgroundColor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getBackgroundColor());
        }
        if (entity.getTextColor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTextColor());
        }
        // The text map is stored as JSON; a null JSON string becomes NULL in the column.
        final String _tmp = jsonConverter.mapToJson(entity.getText());
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp);
        }
        if (entity.getCtaTextColor() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCtaTextColor());
        }
        if (entity.getCtaBackgroundColor() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCtaBackgroundColor());
        }
        final String _tmp_1 = jsonConverter.mapToJson(entity.getCtaText());
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_1);
        }
        // Impression trackers use their own converter method, separate from the map conversion
        // used for text and ctaText.
        final String _tmp_2 = jsonConverter.impressionTrackersToJson(entity.getImpressionTrackers());
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        // LocalConfig has no column of its own: its two fields fill columns 16 and 17, and it must
        // be non-null here or the next line throws NullPointerException.
        final ThemePrompts.LocalConfig _tmpLocalConfig = entity.getLocalConfig();
        statement.bindLong(16, _tmpLocalConfig.getCountShown());
        statement.bindLong(17, _tmpLocalConfig.getLastShownKeyboardCount());
      }

      @Override
      protected String createQuery() {
        // OR REPLACE overwrites a row with the same id, including countShown and
        // lastShownKeyboardCount, so inserting a prompt again sets those counters to whatever the
        // passed object holds.
        return "INSERT OR REPLACE INTO `theme_prompts` (`id`,`type`,`brandCampaignId`,`maxCount`,`minKBSessionCount`,`repeatKBSessionCount`,`textMaxLines`,`logoURL`,`backgroundColor`,`textColor`,`text`,`ctaTextColor`,`ctaBackgroundColor`,`ctaText`,`impressionTrackers`,`countShown`,`lastShownKeyboardCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ThemePrompts>(__db) {
      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
          final ThemePrompts entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `theme_prompts` WHERE `id` = ?";
      }
    };
    this.deleteShownStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is removed once it has been shown as often as allowed: with maxCount 3, countShown
        // 3 or 4 deletes it and 2 keeps it; maxCount 0 deletes the row even at countShown 0.
        final String _query = "DELETE from theme_prompts WHERE countShown >= maxCount";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ThemePrompts> prompts) {
    // Room throws here when called from a coroutine context inherited from a suspending
    // transaction.
    database.assertNotSuspendingTransaction();
    // All rows of the list commit together; an exception skips setTransactionSuccessful and
    // endTransaction rolls back the whole batch.
    database.beginTransaction();
    try {
      insertAdapter.insert(prompts);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteShown() {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in the outer finally,
    // so it is returned even if the delete or the commit fails.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteShownStatement.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteShownStatement.release(_stmt);
    }
  }

  @Override
  public List<ThemePrompts> getAll() {
    final String _sql = "SELECT * FROM theme_prompts";
    // Pooled query with no arguments, released after the cursor is closed.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is resolved by name once; a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBrandCampaignId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
      final int _cursorIndexOfMaxCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxCount");
      final int _cursorIndexOfMinKBSessionCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minKBSessionCount");
      final int _cursorIndexOfRepeatKBSessionCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "repeatKBSessionCount");
      final int _cursorIndexOfTextMaxLines = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "textMaxLines");
      final int _cursorIndexOfLogoURL = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "logoURL");
      final int _cursorIndexOfBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfCtaTextColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ctaTextColor");
      final int _cursorIndexOfCtaBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ctaBackgroundColor");
      final int _cursorIndexOfCtaText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ctaText");
      final int _cursorIndexOfImpressionTrackers = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
      final int _cursorIndexOfCountShown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countShown");
      final int _cursorIndexOfLastShownKeyboardCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownKeyboardCount");
      // Presized to the row count; an empty table gives an empty list.
      final List<ThemePrompts> _result = new ArrayList<ThemePrompts>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // LocalConfig is built first from its two flattened columns and attached to the item after
        // all other fields are set.
        final ThemePrompts.LocalConfig _tmpLocalConfig;
        _tmpLocalConfig = new ThemePrompts.LocalConfig();
        final int _tmpCountShown;
        _tmpCountShown = _cursor.getInt(_cursorIndexOfCountShown);
        _tmpLocalConfig.setCountShown(_tmpCountShown);
        final long _tmpLastShownKeyboardCount;
        // lastShownKeyboardCount is read as a long, while countShown and the other counts are read
        // as int.
        _tmpLastShownKeyboardCount = _cursor.getLong(_cursorIndexOfLastShownKeyboardCount);
        _tmpLocalConfig.setLastShownKeyboardCount(_tmpLastShownKeyboardCount);
        final ThemePrompts _item;
        // Rows are rebuilt with the no-argument constructor and one setter per column.
        _item = new ThemePrompts();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        // String columns are checked with isNull so a NULL stays null rather than being read as
        // text.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final int _tmpBrandCampaignId;
        _tmpBrandCampaignId = _cursor.getInt(_cursorIndexOfBrandCampaignId);
        _item.setBrandCampaignId(_tmpBrandCampaignId);
        final int _tmpMaxCount;
        _tmpMaxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        _item.setMaxCount(_tmpMaxCount);
        final int _tmpMinKBSessionCount;
        _tmpMinKBSessionCount = _cursor.getInt(_cursorIndexOfMinKBSessionCount);
        _item.setMinKBSessionCount(_tmpMinKBSessionCount);
        final int _tmpRepeatKBSessionCount;
        _tmpRepeatKBSessionCount = _cursor.getInt(_cursorIndexOfRepeatKBSessionCount);
        _item.setRepeatKBSessionCount(_tmpRepeatKBSessionCount);
        final int _tmpTextMaxLines;
        _tmpTextMaxLines = _cursor.getInt(_cursorIndexOfTextMaxLines);
        _item.setTextMaxLines(_tmpTextMaxLines);
        final String _tmpLogoURL;
        if (_cursor.isNull(_cursorIndexOfLogoURL)) {
          _tmpLogoURL = null;
        } else {
          _tmpLogoURL = _cursor.getString(_cursorIndexOfLogoURL);
        }
        _item.setLogoURL(_tmpLogoURL);
        final String _tmpBackgroundColor;
        if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
          _tmpBackgroundColor = null;
        } else {
          _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        }
        _item.setBackgroundColor(_tmpBackgroundColor);
        final String _tmpTextColor;
        if (_cursor.isNull(_cursorIndexOfTextColor)) {
          _tmpTextColor = null;
        } else {
          _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
        }
        _item.setTextColor(_tmpTextColor);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfText);
        }
        // jsonToMap receives null for a NULL column; its result becomes the item's text.
        _item.setText(jsonConverter.jsonToMap(_tmp));
        final String _tmpCtaTextColor;
        if (_cursor.isNull(_cursorIndexOfCtaTextColor)) {
          _tmpCtaTextColor = null;
        } else {
          _tmpCtaTextColor = _cursor.getString(_cursorIndexOfCtaTextColor);
        }
        _item.setCtaTextColor(_tmpCtaTextColor);
        final String _tmpCtaBackgroundColor;
        if (_cursor.isNull(_cursorIndexOfCtaBackgroundColor)) {
          _tmpCtaBackgroundColor = null;
        } else {
          _tmpCtaBackgroundColor = _cursor.getString(_cursorIndexOfCtaBackgroundColor);
        }
        _item.setCtaBackgroundColor(_tmpCtaBackgroundColor);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCtaText)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCtaText);
        }
        _item.setCtaText(jsonConverter.jsonToMap(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        }
        // Trackers are decoded with the counterpart of impressionTrackersToJson used on insert.
        _item.setImpressionTrackers(jsonConverter.jsonToImpressionTrackers(_tmp_2));
        _item.setLocalConfig(_tmpLocalConfig);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed even when a row fails to decode.
      _cursor.close();
      _statement.release();
    }
  }

  // No converter classes are reported for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
