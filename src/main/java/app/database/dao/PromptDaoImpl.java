/*
 * Stores and reads Prompt rows in the contextual_prompt table. On the way in, the settings,
 * actions and packageList fields are turned into JSON text, and on the way out they are turned
 * back into objects. Three converter instances, shared by the insert binder and the read loop, do
 * this work. Writes go through a reused INSERT OR REPLACE adapter or a shared DELETE statement,
 * each inside a transaction, while the full-table read runs outside one and can be cancelled.
 * deleteAll and insertAll are separate transactions, so calling one after the other does not
 * replace the stored set atomically.
 */
package app.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.ActionsTypeConverter;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.keyboardPrompts.models.PromptPackageTypeConverter;
import com.lorlemex.keyboard.keyboardPrompts.models.Settings;
import com.lorlemex.keyboard.keyboardPrompts.models.SettingsTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the contextual_prompt table. The public methods take a completion argument
 * and return Object, and do their database work inside a Callable passed to
 * CoroutinesRoom.execute.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PromptDaoImpl implements PromptDao {
  // Database that every query and transaction here runs against; all three operations pass it to
  // CoroutinesRoom.execute.
  private final androidx.room.RoomDatabase database;

  // Reused insert statement; bind fills placeholders 1 to 7 in the column order written in
  // createQuery, so the two must change together.
  private final androidx.room.EntityInsertionAdapter<Prompt> insertAdapter;

  // The three converters are held per instance and used both when binding and when reading, so a
  // field written with toJson is read back by fromJson of the same converter type.
  private final SettingsTypeConverter settingsConverter = new SettingsTypeConverter();

  private final ActionsTypeConverter actionsConverter = new ActionsTypeConverter();

  private final PromptPackageTypeConverter packageConverter = new PromptPackageTypeConverter();

  // Shared statement that clears the whole table; it is acquired and released around each
  // deleteAll call.
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public PromptDaoImpl(final androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<Prompt>(__db) {
      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Prompt entity) {
        // id is a primitive and always bound; the other columns bind NULL when their value, or the
        // JSON produced for it, is null.
        statement.bindLong(1, entity.getId());
        if (entity.getPriority() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPriority());
        }
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        if (entity.getBrandCampaignId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBrandCampaignId());
        }
        // Settings are stored as the JSON string from the converter; a null result is written as
        // NULL rather than as text.
        final String _tmp = settingsConverter.toJson(entity.getSettings());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        final String _tmp_1 = actionsConverter.toJson(entity.getActions());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        final String _tmp_2 = packageConverter.toJson(entity.getPackageList());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_2);
        }
      }

      @Override
      protected String createQuery() {
        // OR REPLACE means a prompt whose id already exists overwrites the old row instead of
        // failing, so inserting two prompts with id 1 leaves one row holding the later one.
        return "INSERT OR REPLACE INTO `contextual_prompt` (`id`,`priority`,`type`,`brandCampaignId`,`settings`,`actions`,`packageList`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contextual_prompt";
        return _query;
      }
    };
  }

  @Override
  public Object getAllPrompts(final kotlin.coroutines.Continuation<? super List<Prompt>> $completion) {
    final String _sql = "SELECT * FROM contextual_prompt";
    // Pooled query with no bind arguments; it is returned to the pool in the finally block after
    // the cursor closes.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets a cancelled coroutine stop the query; false in execute means the read is not
    // wrapped in a transaction.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Prompt>>() {
      @Override
      public List<Prompt> call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name, so a table lacking any of these seven columns throws
          // here before any row is read.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBrandCampaignId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
          final int _cursorIndexOfSettings = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
          final int _cursorIndexOfActions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
          final int _cursorIndexOfPackageList = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageList");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<Prompt> _result = new ArrayList<Prompt>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Prompt _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Integer _tmpPriority;
            // Nullable columns are checked with isNull so a NULL priority becomes a null Integer
            // instead of a number.
            if (_cursor.isNull(_cursorIndexOfPriority)) {
              _tmpPriority = null;
            } else {
              _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpBrandCampaignId;
            if (_cursor.isNull(_cursorIndexOfBrandCampaignId)) {
              _tmpBrandCampaignId = null;
            } else {
              _tmpBrandCampaignId = _cursor.getString(_cursorIndexOfBrandCampaignId);
            }
            final Settings _tmpSettings;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSettings)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSettings);
            }
            // The converter receives null when the column is NULL; whatever it returns for that
            // case becomes the Prompt's settings.
            _tmpSettings = settingsConverter.fromJson(_tmp);
            final ArrayList<Actions> _tmpActions;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfActions);
            }
            _tmpActions = actionsConverter.fromJson(_tmp_1);
            final HashMap<String, List<String>> _tmpPackageList;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPackageList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPackageList);
            }
            _tmpPackageList = packageConverter.fromJson(_tmp_2);
            // Argument order follows the Prompt constructor: id, priority, type, brandCampaignId,
            // settings, actions, packageList.
            _item = new Prompt(_tmpId,_tmpPriority,_tmpType,_tmpBrandCampaignId,_tmpSettings,_tmpActions,_tmpPackageList);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty list: this DAO reports no converter classes that the database must supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteAll(final kotlin.coroutines.Continuation<? super kotlin.Unit> $completion) {
    // true makes Room run this write on its transaction dispatcher.
    return androidx.room.CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
          // The delete runs inside an explicit transaction; without setTransactionSuccessful,
          // endTransaction rolls it back.
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Releasing returns the shared statement for reuse even if the delete throws.
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final ArrayList<Prompt> prompts,
      final kotlin.coroutines.Continuation<? super kotlin.Unit> $completion) {
    return androidx.room.CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // One transaction covers the whole list: if any row fails to bind or insert,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
        // call.
        database.beginTransaction();
        try {
          insertAdapter.insert(prompts);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }
}
