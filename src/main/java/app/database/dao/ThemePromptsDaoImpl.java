package app.database.dao;

import android.database.Cursor;

import com.lorlemex.keyboard.database.room.model.ThemePrompts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json2.JsonConverter;

/**
 * Room data access for the theme_prompts table. Every call here blocks, and the write paths wrap
 * their work in a transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ThemePromptsDaoImpl implements ThemePromptsDao {
  private final androidx.room.w_2 database;

  private final androidx.room.k_2<ThemePrompts> insertAdapter;

  private final JsonConverter jsonConverter = new JsonConverter();

  private final androidx.room.j_2<ThemePrompts> deleteAdapter;

  private final androidx.room.g0_2 deleteShownStatement;

  public ThemePromptsDaoImpl(final androidx.room.w_2 __db) {
    this.database = __db;
    // Each value is bound by its 1-based position in the column list of createQuery. Reordering
    // either side, or adding a column to only one of them, shifts every later value into the wrong
    // column.
    this.insertAdapter = new androidx.room.k_2<ThemePrompts>(__db) {
      @Override
      protected void bind(final b2.m_2 statement,
          final ThemePrompts entity) {
        statement.P0(1, entity.getId());
        if (entity.getType() == null) {
          statement.f1(2);
        } else {
          statement.D0(2, entity.getType());
        }
        statement.P0(3, entity.getBrandCampaignId());
        statement.P0(4, entity.getMaxCount());
        statement.P0(5, entity.getMinKBSessionCount());
        statement.P0(6, entity.getRepeatKBSessionCount());
        statement.P0(7, entity.getTextMaxLines());
        if (entity.getLogoURL() == null) {
          statement.f1(8);
        } else {
          statement.D0(8, entity.getLogoURL());
        }
        if (entity.getBackgroundColor() == null) {
          statement.f1(9);
        } else {
          statement.D0(9, entity.getBackgroundColor());
        }
        if (entity.getTextColor() == null) {
          statement.f1(10);
        } else {
          statement.D0(10, entity.getTextColor());
        }
        // Map-valued fields are stored as JSON text. A null result from the converter leaves
        // column 11 empty, and getAll passes that null back into jsonToMap.
        final String _tmp = jsonConverter.mapToJson(entity.getText());
        if (_tmp == null) {
          statement.f1(11);
        } else {
          statement.D0(11, _tmp);
        }
        if (entity.getCtaTextColor() == null) {
          statement.f1(12);
        } else {
          statement.D0(12, entity.getCtaTextColor());
        }
        if (entity.getCtaBackgroundColor() == null) {
          statement.f1(13);
        } else {
          statement.D0(13, entity.getCtaBackgroundColor());
        }
        final String _tmp_1 = jsonConverter.mapToJson(entity.getCtaText());
        if (_tmp_1 == null) {
          statement.f1(14);
        } else {
          statement.D0(14, _tmp_1);
        }
        final String _tmp_2 = jsonConverter.impressionTrackersToJson(entity.getImpressionTrackers());
        if (_tmp_2 == null) {
          statement.f1(15);
        } else {
          statement.D0(15, _tmp_2);
        }
        // The local config is read without a null check, so every entity handed to insertAll must
        // carry one.
        final ThemePrompts.LocalConfig _tmpLocalConfig = entity.getLocalConfig();
        // The display counters live in the same row as the server fields. A replace therefore
        // overwrites countShown and lastShownKeyboardCount with whatever the entity holds.
        statement.P0(16, _tmpLocalConfig.getCountShown());
        statement.P0(17, _tmpLocalConfig.getLastShownKeyboardCount());
      }

      @Override
      protected String createQuery() {
        // OR REPLACE means a prompt whose id already exists replaces the whole old row, counters
        // included, instead of failing the batch.
        return "INSERT OR REPLACE INTO `theme_prompts` (`id`,`type`,`brandCampaignId`,`maxCount`,`minKBSessionCount`,`repeatKBSessionCount`,`textMaxLines`,`logoURL`,`backgroundColor`,`textColor`,`text`,`ctaTextColor`,`ctaBackgroundColor`,`ctaText`,`impressionTrackers`,`countShown`,`lastShownKeyboardCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new androidx.room.j_2<ThemePrompts>(__db) {
      @Override
      protected void bind(final b2.m_2 statement,
          final ThemePrompts entity) {
        statement.P0(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `theme_prompts` WHERE `id` = ?";
      }
    };
    // Prompts that have reached their display limit are removed. With maxCount 3, a row with
    // countShown 3 or more goes and a row with 2 stays. A row with maxCount 0 goes on the first
    // call, even if it was never shown.
    this.deleteShownStatement = new androidx.room.g0_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from theme_prompts WHERE countShown >= maxCount";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ThemePrompts> prompts) {
    database.assertNotSuspendingTransaction();
    // The whole batch is one transaction. If any row throws, setTransactionSuccessful is skipped
    // and none of the batch is kept.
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
    // The statement is acquired outside the transaction and released in the outer finally. It is
    // returned even when the delete or the commit throws.
    final b2.m_2 _stmt = deleteShownStatement.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.B();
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
    final androidx.room.z_2 _statement = androidx.room.z_2.d(_sql, 0);
    database.assertNotSuspendingTransaction();
    // An empty table yields an empty list, never null.
    final Cursor _cursor = z1.b_2.c(database, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, so the order of columns in
      // SELECT * does not matter.
      final int _cursorIndexOfId = z1.a_2.e(_cursor, "id");
      final int _cursorIndexOfType = z1.a_2.e(_cursor, "type");
      final int _cursorIndexOfBrandCampaignId = z1.a_2.e(_cursor, "brandCampaignId");
      final int _cursorIndexOfMaxCount = z1.a_2.e(_cursor, "maxCount");
      final int _cursorIndexOfMinKBSessionCount = z1.a_2.e(_cursor, "minKBSessionCount");
      final int _cursorIndexOfRepeatKBSessionCount = z1.a_2.e(_cursor, "repeatKBSessionCount");
      final int _cursorIndexOfTextMaxLines = z1.a_2.e(_cursor, "textMaxLines");
      final int _cursorIndexOfLogoURL = z1.a_2.e(_cursor, "logoURL");
      final int _cursorIndexOfBackgroundColor = z1.a_2.e(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = z1.a_2.e(_cursor, "textColor");
      final int _cursorIndexOfText = z1.a_2.e(_cursor, "text");
      final int _cursorIndexOfCtaTextColor = z1.a_2.e(_cursor, "ctaTextColor");
      final int _cursorIndexOfCtaBackgroundColor = z1.a_2.e(_cursor, "ctaBackgroundColor");
      final int _cursorIndexOfCtaText = z1.a_2.e(_cursor, "ctaText");
      final int _cursorIndexOfImpressionTrackers = z1.a_2.e(_cursor, "impressionTrackers");
      final int _cursorIndexOfCountShown = z1.a_2.e(_cursor, "countShown");
      final int _cursorIndexOfLastShownKeyboardCount = z1.a_2.e(_cursor, "lastShownKeyboardCount");
      final List<ThemePrompts> _result = new ArrayList<ThemePrompts>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The local config is rebuilt from its two flat columns on every row. Every returned
        // prompt has a non-null one, matching what bind expects on the way back in.
        final ThemePrompts.LocalConfig _tmpLocalConfig;
        _tmpLocalConfig = new ThemePrompts.LocalConfig();
        final int _tmpCountShown;
        _tmpCountShown = _cursor.getInt(_cursorIndexOfCountShown);
        _tmpLocalConfig.setCountShown(_tmpCountShown);
        final long _tmpLastShownKeyboardCount;
        _tmpLastShownKeyboardCount = _cursor.getLong(_cursorIndexOfLastShownKeyboardCount);
        _tmpLocalConfig.setLastShownKeyboardCount(_tmpLastShownKeyboardCount);
        final ThemePrompts _item;
        _item = new ThemePrompts();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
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
        // A NULL text column reaches jsonToMap as null. What the item then holds is up to the
        // converter.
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
        _item.setImpressionTrackers(jsonConverter.jsonToImpressionTrackers(_tmp_2));
        _item.setLocalConfig(_tmpLocalConfig);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.i();
    }
  }

  // Empty because the converters are created directly as fields of this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
