/*
 * Stores VoiceLanguageModel rows in the VoiceLanguagesModel table of a Room database and reads
 * them back. Writes use two adapters built once in the constructor: an INSERT OR REPLACE adapter
 * for insertItem and insertItems, and an UPDATE OR ABORT adapter matched on ids for deleteItem and
 * deleteItems. Each write runs in its own transaction. The four row queries share one path:
 * acquire a pooled statement, bind the argument, run it, resolve the sixteen column indices once,
 * build a new model per row, then close the cursor and release the statement in a finally block.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.voice.VoiceLanguageModel;

public final class VoiceLanguagesDaoImpl implements ItemDao {
  /**
   * The single database every query, adapter and transaction in this class goes through; both
   * adapters are built against this same instance, so their statements join the transactions
   * opened on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and the binding of the sixteen columns; insertItem and insertItems are
   * its only callers here.
   */
  private final EntityInsertionAdapter<VoiceLanguageModel> __insertAdapterOfVoiceLanguageModel;

  /**
   * Holds the update SQL and the binding of sixteen SET values plus the WHERE key; deleteItem and
   * deleteItems are its only callers here.
   */
  private final EntityDeletionOrUpdateAdapter<VoiceLanguageModel> __updateAdapterOfVoiceLanguageModel;

  /**
   * Both adapters are created eagerly from the given database, so the database must be non-null
   * and ready when this object is built; nothing else is done at construction time.
   */
  public VoiceLanguagesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfVoiceLanguageModel = new EntityInsertionAdapter<VoiceLanguageModel>(__db) {
      @Override
      protected String createQuery() {
        // The sixteen placeholders map by position to the sixteen listed columns, so the bind
        // method below must use indices 1 to 16 in exactly this column order. OR REPLACE means a
        // new row that clashes with a uniqueness constraint on an existing row replaces it rather
        // than failing.
        return "INSERT OR REPLACE INTO `VoiceLanguagesModel` (`ids`,`keyboardLayoutIds`,`shortName`,`description`,`googleSpeechIdentifier`,`keyboardLanguageId`,`noInternet`,`pause`,`processing`,`retry`,`speak`,`speakNow`,`isVoiceEnabled`,`listening`,`longName`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, VoiceLanguageModel value) {
        // Every nullable field is checked first and bound as SQL NULL when absent, since binding a
        // null into bindLong or bindString would fail; the same two-way choice repeats for each
        // column below.
        if (value.ids == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.ids);
        }
        if (value.getKeyboardLayoutIds() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyboardLayoutIds());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getGoogleSpeechIdentifier() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGoogleSpeechIdentifier());
        }
        // keyboardLanguageId is an Integer on the model but bound with bindLong, which widens it;
        // it is read back with getInt in the queries.
        if (value.getKeyboardLanguageId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getKeyboardLanguageId());
        }
        if (value.getNoInternet() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNoInternet());
        }
        if (value.getPause() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPause());
        }
        if (value.getProcessing() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProcessing());
        }
        if (value.getRetry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRetry());
        }
        if (value.getSpeak() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSpeak());
        }
        if (value.getSpeakNow() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSpeakNow());
        }
        // SQLite has no boolean type, so the nullable Boolean is stored as 1 for true, 0 for false
        // and NULL when unset; the query methods reverse this mapping.
        final Integer _tmp;
        if (value.getIsVoiceEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsVoiceEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp);
        }
        if (value.getListening() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getListening());
        }
        if (value.getLongName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLongName());
        }
        // timestamp is read directly from the public field rather than through a getter, and is
        // stored as a 64-bit integer.
        if (value.timestamp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.timestamp);
        }
      }
    };
    this.__updateAdapterOfVoiceLanguageModel = new EntityDeletionOrUpdateAdapter<VoiceLanguageModel>(__db) {
      @Override
      protected String createQuery() {
        // Every column is rewritten from the model, including ids itself, and the row is chosen by
        // the trailing WHERE placeholder. OR ABORT makes a constraint violation stop this
        // statement and surface as an exception, which reaches the caller before the transaction
        // is marked successful.
        return "UPDATE OR ABORT `VoiceLanguagesModel` SET `ids` = ?,`keyboardLayoutIds` = ?,`shortName` = ?,`description` = ?,`googleSpeechIdentifier` = ?,`keyboardLanguageId` = ?,`noInternet` = ?,`pause` = ?,`processing` = ?,`retry` = ?,`speak` = ?,`speakNow` = ?,`isVoiceEnabled` = ?,`listening` = ?,`longName` = ?,`timestamp` = ? WHERE `ids` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, VoiceLanguageModel value) {
        // Indices 1 to 16 repeat the insert adapter's layout exactly, column for column; only
        // index 17 is extra.
        if (value.ids == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.ids);
        }
        if (value.getKeyboardLayoutIds() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyboardLayoutIds());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getGoogleSpeechIdentifier() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGoogleSpeechIdentifier());
        }
        if (value.getKeyboardLanguageId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getKeyboardLanguageId());
        }
        if (value.getNoInternet() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNoInternet());
        }
        if (value.getPause() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPause());
        }
        if (value.getProcessing() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProcessing());
        }
        if (value.getRetry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRetry());
        }
        if (value.getSpeak() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSpeak());
        }
        if (value.getSpeakNow() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSpeakNow());
        }
        final Integer _tmp;
        if (value.getIsVoiceEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsVoiceEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp);
        }
        if (value.getListening() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getListening());
        }
        if (value.getLongName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLongName());
        }
        if (value.timestamp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.timestamp);
        }
        // Index 17 fills the WHERE clause with the same ids used in SET, so the key is written
        // back unchanged. With a null ids this binds NULL, and since NULL = NULL is not true in
        // SQL, no row matches and the update counts 0.
        if (value.ids == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.ids);
        }
      }
    };
  }

  /**
   * An empty list means the table's columns map to types that need no custom conversion.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns every row whose ids column equals the argument, despite the parameter name. For
   * example, 5 binds to the single placeholder and yields a list of zero or more models; an
   * unmatched value gives an empty list, not null.
   */
  @Override
  public List<VoiceLanguageModel> getItemsByCategory(final int itemCategoryId) {
    final String _sql = "select * from VoiceLanguagesModel where  ids =  ?";
    // Statements come from a shared pool sized for one argument; each acquired one must be
    // released once, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemCategoryId);
    // Guards against running this blocking query from inside a coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    // The false argument asks Room not to copy the cursor into memory first, and null means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once before the loop instead of per row; a column missing from the
      // result makes getColumnIndexOrThrow throw rather than silently read the wrong column.
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfKeyboardLayoutIds = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLayoutIds");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGoogleSpeechIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "googleSpeechIdentifier");
      final int _cursorIndexOfKeyboardLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLanguageId");
      final int _cursorIndexOfNoInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "noInternet");
      final int _cursorIndexOfPause = CursorUtil.getColumnIndexOrThrow(_cursor, "pause");
      final int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "processing");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
      final int _cursorIndexOfSpeak = CursorUtil.getColumnIndexOrThrow(_cursor, "speak");
      final int _cursorIndexOfSpeakNow = CursorUtil.getColumnIndexOrThrow(_cursor, "speakNow");
      final int _cursorIndexOfIsVoiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceEnabled");
      final int _cursorIndexOfListening = CursorUtil.getColumnIndexOrThrow(_cursor, "listening");
      final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // getCount sizes the list in advance, so it never grows while rows are added.
      final List<VoiceLanguageModel> _result = new ArrayList<VoiceLanguageModel>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns an
      // empty list.
      while (_cursor.moveToNext()) {
        final VoiceLanguageModel _item;
        final Integer _tmpIds;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpIds = null;
        } else {
          _tmpIds = _cursor.getInt(_cursorIndexOfIds);
        }
        // The model is built with ids through its constructor and every other column through a
        // setter or field, so the construction order here follows the model's constructor.
        _item = new VoiceLanguageModel(_tmpIds);
        final String _tmpKeyboardLayoutIds;
        if (_cursor.isNull(_cursorIndexOfKeyboardLayoutIds)) {
          _tmpKeyboardLayoutIds = null;
        } else {
          _tmpKeyboardLayoutIds = _cursor.getString(_cursorIndexOfKeyboardLayoutIds);
        }
        _item.setKeyboardLayoutIds(_tmpKeyboardLayoutIds);
        final String _tmpShortName;
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _tmpShortName = null;
        } else {
          _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _item.setShortName(_tmpShortName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpGoogleSpeechIdentifier;
        if (_cursor.isNull(_cursorIndexOfGoogleSpeechIdentifier)) {
          _tmpGoogleSpeechIdentifier = null;
        } else {
          _tmpGoogleSpeechIdentifier = _cursor.getString(_cursorIndexOfGoogleSpeechIdentifier);
        }
        _item.setGoogleSpeechIdentifier(_tmpGoogleSpeechIdentifier);
        final Integer _tmpKeyboardLanguageId;
        if (_cursor.isNull(_cursorIndexOfKeyboardLanguageId)) {
          _tmpKeyboardLanguageId = null;
        } else {
          _tmpKeyboardLanguageId = _cursor.getInt(_cursorIndexOfKeyboardLanguageId);
        }
        _item.setKeyboardLanguageId(_tmpKeyboardLanguageId);
        final String _tmpNoInternet;
        if (_cursor.isNull(_cursorIndexOfNoInternet)) {
          _tmpNoInternet = null;
        } else {
          _tmpNoInternet = _cursor.getString(_cursorIndexOfNoInternet);
        }
        _item.setNoInternet(_tmpNoInternet);
        final String _tmpPause;
        if (_cursor.isNull(_cursorIndexOfPause)) {
          _tmpPause = null;
        } else {
          _tmpPause = _cursor.getString(_cursorIndexOfPause);
        }
        _item.setPause(_tmpPause);
        final String _tmpProcessing;
        if (_cursor.isNull(_cursorIndexOfProcessing)) {
          _tmpProcessing = null;
        } else {
          _tmpProcessing = _cursor.getString(_cursorIndexOfProcessing);
        }
        _item.setProcessing(_tmpProcessing);
        final String _tmpRetry;
        if (_cursor.isNull(_cursorIndexOfRetry)) {
          _tmpRetry = null;
        } else {
          _tmpRetry = _cursor.getString(_cursorIndexOfRetry);
        }
        _item.setRetry(_tmpRetry);
        final String _tmpSpeak;
        if (_cursor.isNull(_cursorIndexOfSpeak)) {
          _tmpSpeak = null;
        } else {
          _tmpSpeak = _cursor.getString(_cursorIndexOfSpeak);
        }
        _item.setSpeak(_tmpSpeak);
        final String _tmpSpeakNow;
        if (_cursor.isNull(_cursorIndexOfSpeakNow)) {
          _tmpSpeakNow = null;
        } else {
          _tmpSpeakNow = _cursor.getString(_cursorIndexOfSpeakNow);
        }
        _item.setSpeakNow(_tmpSpeakNow);
        // Reverses the stored 1/0/NULL encoding in two steps: the raw integer keeps NULL apart
        // from 0, then any non-zero value counts as true, so a stored 2 also reads as true while
        // NULL stays null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsVoiceEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsVoiceEnabled);
        }
        final Boolean _tmpIsVoiceEnabled;
        if (_tmp == null) {
          _tmpIsVoiceEnabled = null;
        } else {
          _tmpIsVoiceEnabled = _tmp != 0;
        }
        _item.setIsVoiceEnabled(_tmpIsVoiceEnabled);
        final String _tmpListening;
        if (_cursor.isNull(_cursorIndexOfListening)) {
          _tmpListening = null;
        } else {
          _tmpListening = _cursor.getString(_cursorIndexOfListening);
        }
        _item.setListening(_tmpListening);
        final String _tmpLongName;
        if (_cursor.isNull(_cursorIndexOfLongName)) {
          _tmpLongName = null;
        } else {
          _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
        }
        _item.setLongName(_tmpLongName);
        // timestamp is assigned straight to the public field, using getLong so that values beyond
        // the int range survive.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long[] insertItems(final List<VoiceLanguageModel> item) {
    // Opens one transaction around the whole list, so either every model is written or, if any
    // insert throws, endTransaction rolls all of them back because setTransactionSuccessful was
    // never reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned array holds one row id per model in list order; an empty list yields an empty
      // array.
      final long[] _result = __insertAdapterOfVoiceLanguageModel.insertAndReturnIdsArray(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Integer> getItemIds() {
    // Fetches only the keyboardLanguageId column of every row; with no DISTINCT or ORDER BY,
    // duplicates are kept and order is whatever SQLite returns.
    final String _sql = "select keyboardLanguageId from VoiceLanguagesModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Integer _item;
        // Column 0 is the only column in this result; a NULL value is added to the list as null
        // instead of being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VoiceLanguageModel> getItemsByLimit(final int langCode) {
    // Returns the rows whose keyboardLanguageId equals the argument, despite the method name; no
    // row count limit is applied in the SQL.
    final String _sql = "select * from VoiceLanguagesModel where  keyboardLanguageId =  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, langCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfKeyboardLayoutIds = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLayoutIds");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGoogleSpeechIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "googleSpeechIdentifier");
      final int _cursorIndexOfKeyboardLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLanguageId");
      final int _cursorIndexOfNoInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "noInternet");
      final int _cursorIndexOfPause = CursorUtil.getColumnIndexOrThrow(_cursor, "pause");
      final int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "processing");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
      final int _cursorIndexOfSpeak = CursorUtil.getColumnIndexOrThrow(_cursor, "speak");
      final int _cursorIndexOfSpeakNow = CursorUtil.getColumnIndexOrThrow(_cursor, "speakNow");
      final int _cursorIndexOfIsVoiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceEnabled");
      final int _cursorIndexOfListening = CursorUtil.getColumnIndexOrThrow(_cursor, "listening");
      final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<VoiceLanguageModel> _result = new ArrayList<VoiceLanguageModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VoiceLanguageModel _item_1;
        final Integer _tmpIds;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpIds = null;
        } else {
          _tmpIds = _cursor.getInt(_cursorIndexOfIds);
        }
        // Same row mapping as the ids query, with the local renamed _item_1; any change to the
        // model's columns must be repeated in all four mapping loops.
        _item_1 = new VoiceLanguageModel(_tmpIds);
        final String _tmpKeyboardLayoutIds;
        if (_cursor.isNull(_cursorIndexOfKeyboardLayoutIds)) {
          _tmpKeyboardLayoutIds = null;
        } else {
          _tmpKeyboardLayoutIds = _cursor.getString(_cursorIndexOfKeyboardLayoutIds);
        }
        _item_1.setKeyboardLayoutIds(_tmpKeyboardLayoutIds);
        final String _tmpShortName;
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _tmpShortName = null;
        } else {
          _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _item_1.setShortName(_tmpShortName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item_1.setDescription(_tmpDescription);
        final String _tmpGoogleSpeechIdentifier;
        if (_cursor.isNull(_cursorIndexOfGoogleSpeechIdentifier)) {
          _tmpGoogleSpeechIdentifier = null;
        } else {
          _tmpGoogleSpeechIdentifier = _cursor.getString(_cursorIndexOfGoogleSpeechIdentifier);
        }
        _item_1.setGoogleSpeechIdentifier(_tmpGoogleSpeechIdentifier);
        final Integer _tmpKeyboardLanguageId;
        if (_cursor.isNull(_cursorIndexOfKeyboardLanguageId)) {
          _tmpKeyboardLanguageId = null;
        } else {
          _tmpKeyboardLanguageId = _cursor.getInt(_cursorIndexOfKeyboardLanguageId);
        }
        _item_1.setKeyboardLanguageId(_tmpKeyboardLanguageId);
        final String _tmpNoInternet;
        if (_cursor.isNull(_cursorIndexOfNoInternet)) {
          _tmpNoInternet = null;
        } else {
          _tmpNoInternet = _cursor.getString(_cursorIndexOfNoInternet);
        }
        _item_1.setNoInternet(_tmpNoInternet);
        final String _tmpPause;
        if (_cursor.isNull(_cursorIndexOfPause)) {
          _tmpPause = null;
        } else {
          _tmpPause = _cursor.getString(_cursorIndexOfPause);
        }
        _item_1.setPause(_tmpPause);
        final String _tmpProcessing;
        if (_cursor.isNull(_cursorIndexOfProcessing)) {
          _tmpProcessing = null;
        } else {
          _tmpProcessing = _cursor.getString(_cursorIndexOfProcessing);
        }
        _item_1.setProcessing(_tmpProcessing);
        final String _tmpRetry;
        if (_cursor.isNull(_cursorIndexOfRetry)) {
          _tmpRetry = null;
        } else {
          _tmpRetry = _cursor.getString(_cursorIndexOfRetry);
        }
        _item_1.setRetry(_tmpRetry);
        final String _tmpSpeak;
        if (_cursor.isNull(_cursorIndexOfSpeak)) {
          _tmpSpeak = null;
        } else {
          _tmpSpeak = _cursor.getString(_cursorIndexOfSpeak);
        }
        _item_1.setSpeak(_tmpSpeak);
        final String _tmpSpeakNow;
        if (_cursor.isNull(_cursorIndexOfSpeakNow)) {
          _tmpSpeakNow = null;
        } else {
          _tmpSpeakNow = _cursor.getString(_cursorIndexOfSpeakNow);
        }
        _item_1.setSpeakNow(_tmpSpeakNow);
        // Same 1/0/NULL decoding as elsewhere: 0 gives false, any other number gives true, and
        // NULL gives null.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsVoiceEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsVoiceEnabled);
        }
        final Boolean _tmpIsVoiceEnabled;
        if (_tmp_1 == null) {
          _tmpIsVoiceEnabled = null;
        } else {
          _tmpIsVoiceEnabled = _tmp_1 != 0;
        }
        _item_1.setIsVoiceEnabled(_tmpIsVoiceEnabled);
        final String _tmpListening;
        if (_cursor.isNull(_cursorIndexOfListening)) {
          _tmpListening = null;
        } else {
          _tmpListening = _cursor.getString(_cursorIndexOfListening);
        }
        _item_1.setListening(_tmpListening);
        final String _tmpLongName;
        if (_cursor.isNull(_cursorIndexOfLongName)) {
          _tmpLongName = null;
        } else {
          _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
        }
        _item_1.setLongName(_tmpLongName);
        // A NULL timestamp leaves the field null, so callers must expect an unset time on rows
        // written without one.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item_1.timestamp = null;
        } else {
          _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Updates the stored row that has the same ids as the given model.
  @Override
  public int deleteItem(final VoiceLanguageModel item) {
    // The single model is handled in its own transaction; the return value is the number of rows
    // the update changed, 0 when no row has that ids.
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle runs the update once and returns the rows it affected; adding it to a zero total
      // gives the same count.
      _total +=__updateAdapterOfVoiceLanguageModel.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates the stored rows that have the same ids as the given models.
  @Override
  public int deleteItems(final List<VoiceLanguageModel> item) {
    // Runs one update per model inside a single transaction, so a failure on any model rolls back
    // the updates already made in this call.
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns the summed affected-row count; for three models where only two ids
      // exist in the table, the result is 2, and an empty list gives 0.
      _total +=__updateAdapterOfVoiceLanguageModel.handleMultiple(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VoiceLanguageModel> getItemsByFlag(final boolean flag) {
    // No ORDER BY, so row order is unspecified. A row whose isVoiceEnabled is NULL is never
    // returned for either flag value, because NULL = 1 and NULL = 0 are both not true in SQL.
    final String _sql = "select * from VoiceLanguagesModel where isVoiceEnabled = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The boolean is turned into the same 1 or 0 the adapters store, so true matches rows written
    // with true.
    final int _tmp = flag ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfKeyboardLayoutIds = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLayoutIds");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGoogleSpeechIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "googleSpeechIdentifier");
      final int _cursorIndexOfKeyboardLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLanguageId");
      final int _cursorIndexOfNoInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "noInternet");
      final int _cursorIndexOfPause = CursorUtil.getColumnIndexOrThrow(_cursor, "pause");
      final int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "processing");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
      final int _cursorIndexOfSpeak = CursorUtil.getColumnIndexOrThrow(_cursor, "speak");
      final int _cursorIndexOfSpeakNow = CursorUtil.getColumnIndexOrThrow(_cursor, "speakNow");
      final int _cursorIndexOfIsVoiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceEnabled");
      final int _cursorIndexOfListening = CursorUtil.getColumnIndexOrThrow(_cursor, "listening");
      final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<VoiceLanguageModel> _result = new ArrayList<VoiceLanguageModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VoiceLanguageModel _item;
        final Integer _tmpIds;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpIds = null;
        } else {
          _tmpIds = _cursor.getInt(_cursorIndexOfIds);
        }
        _item = new VoiceLanguageModel(_tmpIds);
        final String _tmpKeyboardLayoutIds;
        if (_cursor.isNull(_cursorIndexOfKeyboardLayoutIds)) {
          _tmpKeyboardLayoutIds = null;
        } else {
          _tmpKeyboardLayoutIds = _cursor.getString(_cursorIndexOfKeyboardLayoutIds);
        }
        _item.setKeyboardLayoutIds(_tmpKeyboardLayoutIds);
        final String _tmpShortName;
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _tmpShortName = null;
        } else {
          _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _item.setShortName(_tmpShortName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpGoogleSpeechIdentifier;
        if (_cursor.isNull(_cursorIndexOfGoogleSpeechIdentifier)) {
          _tmpGoogleSpeechIdentifier = null;
        } else {
          _tmpGoogleSpeechIdentifier = _cursor.getString(_cursorIndexOfGoogleSpeechIdentifier);
        }
        _item.setGoogleSpeechIdentifier(_tmpGoogleSpeechIdentifier);
        final Integer _tmpKeyboardLanguageId;
        if (_cursor.isNull(_cursorIndexOfKeyboardLanguageId)) {
          _tmpKeyboardLanguageId = null;
        } else {
          _tmpKeyboardLanguageId = _cursor.getInt(_cursorIndexOfKeyboardLanguageId);
        }
        _item.setKeyboardLanguageId(_tmpKeyboardLanguageId);
        final String _tmpNoInternet;
        if (_cursor.isNull(_cursorIndexOfNoInternet)) {
          _tmpNoInternet = null;
        } else {
          _tmpNoInternet = _cursor.getString(_cursorIndexOfNoInternet);
        }
        _item.setNoInternet(_tmpNoInternet);
        final String _tmpPause;
        if (_cursor.isNull(_cursorIndexOfPause)) {
          _tmpPause = null;
        } else {
          _tmpPause = _cursor.getString(_cursorIndexOfPause);
        }
        _item.setPause(_tmpPause);
        final String _tmpProcessing;
        if (_cursor.isNull(_cursorIndexOfProcessing)) {
          _tmpProcessing = null;
        } else {
          _tmpProcessing = _cursor.getString(_cursorIndexOfProcessing);
        }
        _item.setProcessing(_tmpProcessing);
        final String _tmpRetry;
        if (_cursor.isNull(_cursorIndexOfRetry)) {
          _tmpRetry = null;
        } else {
          _tmpRetry = _cursor.getString(_cursorIndexOfRetry);
        }
        _item.setRetry(_tmpRetry);
        final String _tmpSpeak;
        if (_cursor.isNull(_cursorIndexOfSpeak)) {
          _tmpSpeak = null;
        } else {
          _tmpSpeak = _cursor.getString(_cursorIndexOfSpeak);
        }
        _item.setSpeak(_tmpSpeak);
        final String _tmpSpeakNow;
        if (_cursor.isNull(_cursorIndexOfSpeakNow)) {
          _tmpSpeakNow = null;
        } else {
          _tmpSpeakNow = _cursor.getString(_cursorIndexOfSpeakNow);
        }
        _item.setSpeakNow(_tmpSpeakNow);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsVoiceEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsVoiceEnabled);
        }
        final Boolean _tmpIsVoiceEnabled;
        if (_tmp_1 == null) {
          _tmpIsVoiceEnabled = null;
        } else {
          _tmpIsVoiceEnabled = _tmp_1 != 0;
        }
        _item.setIsVoiceEnabled(_tmpIsVoiceEnabled);
        final String _tmpListening;
        if (_cursor.isNull(_cursorIndexOfListening)) {
          _tmpListening = null;
        } else {
          _tmpListening = _cursor.getString(_cursorIndexOfListening);
        }
        _item.setListening(_tmpListening);
        final String _tmpLongName;
        if (_cursor.isNull(_cursorIndexOfLongName)) {
          _tmpLongName = null;
        } else {
          _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
        }
        _item.setLongName(_tmpLongName);
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VoiceLanguageModel> getItemsByEnabled(final boolean flag) {
    // Same filter as getItemsByFlag but ordered newest first by timestamp; SQLite sorts NULL below
    // every number, so rows with no timestamp come last in this descending order.
    final String _sql = "select * from VoiceLanguagesModel where isVoiceEnabled = ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = flag ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfKeyboardLayoutIds = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLayoutIds");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGoogleSpeechIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "googleSpeechIdentifier");
      final int _cursorIndexOfKeyboardLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardLanguageId");
      final int _cursorIndexOfNoInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "noInternet");
      final int _cursorIndexOfPause = CursorUtil.getColumnIndexOrThrow(_cursor, "pause");
      final int _cursorIndexOfProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "processing");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
      final int _cursorIndexOfSpeak = CursorUtil.getColumnIndexOrThrow(_cursor, "speak");
      final int _cursorIndexOfSpeakNow = CursorUtil.getColumnIndexOrThrow(_cursor, "speakNow");
      final int _cursorIndexOfIsVoiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceEnabled");
      final int _cursorIndexOfListening = CursorUtil.getColumnIndexOrThrow(_cursor, "listening");
      final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<VoiceLanguageModel> _result = new ArrayList<VoiceLanguageModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VoiceLanguageModel _item;
        final Integer _tmpIds;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpIds = null;
        } else {
          _tmpIds = _cursor.getInt(_cursorIndexOfIds);
        }
        _item = new VoiceLanguageModel(_tmpIds);
        final String _tmpKeyboardLayoutIds;
        if (_cursor.isNull(_cursorIndexOfKeyboardLayoutIds)) {
          _tmpKeyboardLayoutIds = null;
        } else {
          _tmpKeyboardLayoutIds = _cursor.getString(_cursorIndexOfKeyboardLayoutIds);
        }
        _item.setKeyboardLayoutIds(_tmpKeyboardLayoutIds);
        final String _tmpShortName;
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _tmpShortName = null;
        } else {
          _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _item.setShortName(_tmpShortName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpGoogleSpeechIdentifier;
        if (_cursor.isNull(_cursorIndexOfGoogleSpeechIdentifier)) {
          _tmpGoogleSpeechIdentifier = null;
        } else {
          _tmpGoogleSpeechIdentifier = _cursor.getString(_cursorIndexOfGoogleSpeechIdentifier);
        }
        _item.setGoogleSpeechIdentifier(_tmpGoogleSpeechIdentifier);
        final Integer _tmpKeyboardLanguageId;
        if (_cursor.isNull(_cursorIndexOfKeyboardLanguageId)) {
          _tmpKeyboardLanguageId = null;
        } else {
          _tmpKeyboardLanguageId = _cursor.getInt(_cursorIndexOfKeyboardLanguageId);
        }
        _item.setKeyboardLanguageId(_tmpKeyboardLanguageId);
        final String _tmpNoInternet;
        if (_cursor.isNull(_cursorIndexOfNoInternet)) {
          _tmpNoInternet = null;
        } else {
          _tmpNoInternet = _cursor.getString(_cursorIndexOfNoInternet);
        }
        _item.setNoInternet(_tmpNoInternet);
        final String _tmpPause;
        if (_cursor.isNull(_cursorIndexOfPause)) {
          _tmpPause = null;
        } else {
          _tmpPause = _cursor.getString(_cursorIndexOfPause);
        }
        _item.setPause(_tmpPause);
        final String _tmpProcessing;
        if (_cursor.isNull(_cursorIndexOfProcessing)) {
          _tmpProcessing = null;
        } else {
          _tmpProcessing = _cursor.getString(_cursorIndexOfProcessing);
        }
        _item.setProcessing(_tmpProcessing);
        final String _tmpRetry;
        if (_cursor.isNull(_cursorIndexOfRetry)) {
          _tmpRetry = null;
        } else {
          _tmpRetry = _cursor.getString(_cursorIndexOfRetry);
        }
        _item.setRetry(_tmpRetry);
        final String _tmpSpeak;
        if (_cursor.isNull(_cursorIndexOfSpeak)) {
          _tmpSpeak = null;
        } else {
          _tmpSpeak = _cursor.getString(_cursorIndexOfSpeak);
        }
        _item.setSpeak(_tmpSpeak);
        final String _tmpSpeakNow;
        if (_cursor.isNull(_cursorIndexOfSpeakNow)) {
          _tmpSpeakNow = null;
        } else {
          _tmpSpeakNow = _cursor.getString(_cursorIndexOfSpeakNow);
        }
        _item.setSpeakNow(_tmpSpeakNow);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsVoiceEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsVoiceEnabled);
        }
        final Boolean _tmpIsVoiceEnabled;
        if (_tmp_1 == null) {
          _tmpIsVoiceEnabled = null;
        } else {
          _tmpIsVoiceEnabled = _tmp_1 != 0;
        }
        _item.setIsVoiceEnabled(_tmpIsVoiceEnabled);
        final String _tmpListening;
        if (_cursor.isNull(_cursorIndexOfListening)) {
          _tmpListening = null;
        } else {
          _tmpListening = _cursor.getString(_cursorIndexOfListening);
        }
        _item.setListening(_tmpListening);
        final String _tmpLongName;
        if (_cursor.isNull(_cursorIndexOfLongName)) {
          _tmpLongName = null;
        } else {
          _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
        }
        _item.setLongName(_tmpLongName);
        // Reads timestamp with getLong so the value that drove the ordering is kept intact on the
        // model.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertItem(final VoiceLanguageModel item) {
    // Same transaction pattern as insertItems, wrapped around a single model.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id the insert produced; under OR REPLACE a clash with an existing row
      // removes that row and this returns the id of the newly written one.
      final long _result = __insertAdapterOfVoiceLanguageModel.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
