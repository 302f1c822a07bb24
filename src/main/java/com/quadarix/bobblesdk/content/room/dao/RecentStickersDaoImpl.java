/*
 * Maps RecentStickersModel entities to and from the RecentStickersModel SQLite table through Room.
 * Two suspend writes each run one adapter inside a transaction: one deletes by localId, the other
 * writes the full row with INSERT OR REPLACE and returns its row id. Reads come as a Flow of the
 * 40 newest rows by timestamp, plus a one-shot row count. Both adapters and every query share the
 * single RoomDatabase passed to the constructor, and the converter fields serialise list and
 * tracker values both when binding and when reading back.
 */
package com.quadarix.bobblesdk.content.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.content.model.db.ContentEventParams;
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel;
import com.quadarix.bobblesdk.core.room.GeneralConverters;
import com.quadarix.bobblesdk.core.room.ImpressionTrackerConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class RecentStickersDaoImpl implements RecentStickersDao {
  /**
   * Shared by both adapters and all queries, so every write and read goes through the same
   * database and its invalidation tracking.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert, binding one entity per statement
   * execution.
   */
  private final EntityInsertionAdapter<RecentStickersModel> __insertionAdapterOfRecentStickersModel;

  /**
   * Deletes are keyed on localId alone, so only that field of the passed entity matters.
   */
  private final EntityDeletionOrUpdateAdapter<RecentStickersModel> __deletionAdapterOfRecentStickersModel;

  /**
   * The same converter instance both serialises shareTexts on insert and parses it back on read,
   * so the two methods must stay inverse to each other.
   */
  private final GeneralConverters __generalConverters = new GeneralConverters();

  /**
   * Used for both impressionTrackers and shareTrackers, which therefore share one string encoding.
   */
  private final ImpressionTrackerConverter __impressionTrackerConverter = new ImpressionTrackerConverter();

  public RecentStickersDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentStickersModel = new EntityInsertionAdapter<RecentStickersModel>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE makes a key conflict overwrite the existing row instead of failing.
        // nullif(?, 0) turns a localId of 0 into NULL, so an entity still at 0 is written without
        // a key value; for an integer primary key, SQLite then generates one.
        return "INSERT OR REPLACE INTO `RecentStickersModel` (`stickerId`,`localPath`,`stickerCacheKey`,`shareTexts`,`enableShareTextInKeyboard`,`localId`,`timestamp`,`impressionTrackers`,`shareTrackers`,`headId`,`headSource`,`headRelation`,`headGender`,`headType`,`headAgeRange`,`mascotId`,`isTranslated`,`translationLocale`,`otfText`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RecentStickersModel entity) {
        // Bind indexes follow the column order in createQuery, from 1 for stickerId to 19 for
        // otfText, so adding or reordering a column means changing both together.
        statement.bindLong(1, entity.getStickerId());
        // Nullable strings are bound as SQL NULL rather than an empty string, and the reader's
        // isNull checks turn them back into null.
        if (entity.getLocalPath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocalPath());
        }
        if (entity.getStickerCacheKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getStickerCacheKey());
        }
        // If the converter returns null, the column is stored as NULL and is later handed back to
        // stringToListOfString as null.
        final String _tmp = __generalConverters.listOfStringToString(entity.getShareTexts());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // Booleans are stored as 1 or 0; the reader treats any non-zero value as true.
        final int _tmp_1 = entity.getEnableShareTextInKeyboard() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        // This value feeds the nullif placeholder, so 0 here is stored as NULL rather than as
        // zero.
        statement.bindLong(6, entity.getLocalId());
        statement.bindLong(7, entity.getTimestamp());
        // Tracker objects are stored as converter-produced strings, or as NULL when the converter
        // returns null.
        final String _tmp_2 = __impressionTrackerConverter.impressionTrackerToString(entity.getImpressionTrackers());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        final String _tmp_3 = __impressionTrackerConverter.impressionTrackerToString(entity.getShareTrackers());
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        // The embedded event params are flattened into columns 10 to 19, so the entity must carry
        // a params object for the binding below to run.
        final ContentEventParams _tmpContentEventParams = entity.getContentEventParams();
        if (_tmpContentEventParams.getHeadId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmpContentEventParams.getHeadId());
        }
        if (_tmpContentEventParams.getHeadSource() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmpContentEventParams.getHeadSource());
        }
        if (_tmpContentEventParams.getHeadRelation() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmpContentEventParams.getHeadRelation());
        }
        if (_tmpContentEventParams.getHeadGender() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmpContentEventParams.getHeadGender());
        }
        // headType and mascotId are nullable Integers, bound as longs when present and as NULL
        // otherwise.
        if (_tmpContentEventParams.getHeadType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmpContentEventParams.getHeadType());
        }
        if (_tmpContentEventParams.getHeadAgeRange() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmpContentEventParams.getHeadAgeRange());
        }
        if (_tmpContentEventParams.getMascotId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmpContentEventParams.getMascotId());
        }
        // isTranslated is a plain boolean with no null case, so column 17 always receives 1 or 0.
        final int _tmp_4 = _tmpContentEventParams.isTranslated() ? 1 : 0;
        statement.bindLong(17, _tmp_4);
        if (_tmpContentEventParams.getTranslationLocale() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmpContentEventParams.getTranslationLocale());
        }
        if (_tmpContentEventParams.getOtfText() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmpContentEventParams.getOtfText());
        }
      }
    };
    this.__deletionAdapterOfRecentStickersModel = new EntityDeletionOrUpdateAdapter<RecentStickersModel>(__db) {
      @Override
      protected String createQuery() {
        // A localId with no matching row deletes nothing and raises no error.
        return "DELETE FROM `RecentStickersModel` WHERE `localId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RecentStickersModel entity) {
        // The single placeholder gets the entity's localId; nothing else from the entity is read.
        statement.bindLong(1, entity.getLocalId());
      }
    };
  }

  // Removes the sticker's row, matched by its localId.
  @Override
  public Object insert(final RecentStickersModel data, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __deletionAdapterOfRecentStickersModel.handle(data);
          // Marking success before endTransaction lets the work commit; if handle throws, this
          // line is skipped and the finally block rolls the transaction back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertReturningId(final RecentStickersModel data,
      final Continuation<? super Long> continuation) {
    // The true flag tells Room to run the callable inside a transaction context before resuming
    // the calling coroutine with the result.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.beginTransaction();
        try {
          // The returned id is the row id of the row just written. For an entity whose localId was
          // 0, that is the key SQLite generated, which the caller needs in order to delete that
          // row later.
          final Long _result = __insertionAdapterOfRecentStickersModel.insertAndReturnId(data);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<RecentStickersModel>> getRecentStickers() {
    // Sorting by timestamp descending and capping at 40 means that with 55 stored rows only the 40
    // newest are emitted; the extra rows stay in the table.
    final String _sql = "SELECT * FROM RecentStickersModel ORDER BY timestamp DESC LIMIT 40";
    // The statement takes no bind arguments and is reused on every re-run of the flow, so it is
    // released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow watches the named table, so any committed write to RecentStickersModel re-runs the
    // callable and emits a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"RecentStickersModel"}, new Callable<List<RecentStickersModel>>() {
      @Override
      public List<RecentStickersModel> call() {
        // No cancellation signal is passed, so a running query is not interrupted when the
        // collector stops.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so the SELECT * column order does not matter,
          // but a missing column throws before any row is read.
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfStickerCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerCacheKey");
          final int _cursorIndexOfShareTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTexts");
          final int _cursorIndexOfEnableShareTextInKeyboard = CursorUtil.getColumnIndexOrThrow(_cursor, "enableShareTextInKeyboard");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
          final int _cursorIndexOfShareTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTrackers");
          final int _cursorIndexOfHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "headId");
          final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
          final int _cursorIndexOfHeadRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "headRelation");
          final int _cursorIndexOfHeadGender = CursorUtil.getColumnIndexOrThrow(_cursor, "headGender");
          final int _cursorIndexOfHeadType = CursorUtil.getColumnIndexOrThrow(_cursor, "headType");
          final int _cursorIndexOfHeadAgeRange = CursorUtil.getColumnIndexOrThrow(_cursor, "headAgeRange");
          final int _cursorIndexOfMascotId = CursorUtil.getColumnIndexOrThrow(_cursor, "mascotId");
          final int _cursorIndexOfIsTranslated = CursorUtil.getColumnIndexOrThrow(_cursor, "isTranslated");
          final int _cursorIndexOfTranslationLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "translationLocale");
          final int _cursorIndexOfOtfText = CursorUtil.getColumnIndexOrThrow(_cursor, "otfText");
          // Capacity is the row count, at most 40 because of the LIMIT.
          final List<RecentStickersModel> _result = new ArrayList<RecentStickersModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecentStickersModel _item;
            final int _tmpStickerId;
            _tmpStickerId = _cursor.getInt(_cursorIndexOfStickerId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final String _tmpStickerCacheKey;
            if (_cursor.isNull(_cursorIndexOfStickerCacheKey)) {
              _tmpStickerCacheKey = null;
            } else {
              _tmpStickerCacheKey = _cursor.getString(_cursorIndexOfStickerCacheKey);
            }
            final List<String> _tmpShareTexts;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfShareTexts)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfShareTexts);
            }
            // The converter is called even when the column is NULL, so it must accept a null
            // input.
            _tmpShareTexts = __generalConverters.stringToListOfString(_tmp);
            final boolean _tmpEnableShareTextInKeyboard;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnableShareTextInKeyboard);
            _tmpEnableShareTextInKeyboard = _tmp_1 != 0;
            // A new params object is built for each row and filled through its setters, mirroring
            // the flattening done when binding.
            final ContentEventParams _tmpContentEventParams = new ContentEventParams();
            final String _tmpHeadId;
            if (_cursor.isNull(_cursorIndexOfHeadId)) {
              _tmpHeadId = null;
            } else {
              _tmpHeadId = _cursor.getString(_cursorIndexOfHeadId);
            }
            _tmpContentEventParams.setHeadId(_tmpHeadId);
            final String _tmpHeadSource;
            if (_cursor.isNull(_cursorIndexOfHeadSource)) {
              _tmpHeadSource = null;
            } else {
              _tmpHeadSource = _cursor.getString(_cursorIndexOfHeadSource);
            }
            _tmpContentEventParams.setHeadSource(_tmpHeadSource);
            final String _tmpHeadRelation;
            if (_cursor.isNull(_cursorIndexOfHeadRelation)) {
              _tmpHeadRelation = null;
            } else {
              _tmpHeadRelation = _cursor.getString(_cursorIndexOfHeadRelation);
            }
            _tmpContentEventParams.setHeadRelation(_tmpHeadRelation);
            final String _tmpHeadGender;
            if (_cursor.isNull(_cursorIndexOfHeadGender)) {
              _tmpHeadGender = null;
            } else {
              _tmpHeadGender = _cursor.getString(_cursorIndexOfHeadGender);
            }
            _tmpContentEventParams.setHeadGender(_tmpHeadGender);
            final Integer _tmpHeadType;
            if (_cursor.isNull(_cursorIndexOfHeadType)) {
              _tmpHeadType = null;
            } else {
              _tmpHeadType = _cursor.getInt(_cursorIndexOfHeadType);
            }
            _tmpContentEventParams.setHeadType(_tmpHeadType);
            final String _tmpHeadAgeRange;
            if (_cursor.isNull(_cursorIndexOfHeadAgeRange)) {
              _tmpHeadAgeRange = null;
            } else {
              _tmpHeadAgeRange = _cursor.getString(_cursorIndexOfHeadAgeRange);
            }
            _tmpContentEventParams.setHeadAgeRange(_tmpHeadAgeRange);
            final Integer _tmpMascotId;
            if (_cursor.isNull(_cursorIndexOfMascotId)) {
              _tmpMascotId = null;
            } else {
              _tmpMascotId = _cursor.getInt(_cursorIndexOfMascotId);
            }
            _tmpContentEventParams.setMascotId(_tmpMascotId);
            final boolean _tmpIsTranslated;
            // isTranslated has no NULL check; a NULL column reads as 0 and so becomes false.
            _tmpIsTranslated = _cursor.getInt(_cursorIndexOfIsTranslated) != 0;
            _tmpContentEventParams.setTranslated(_tmpIsTranslated);
            final String _tmpTranslationLocale;
            if (_cursor.isNull(_cursorIndexOfTranslationLocale)) {
              _tmpTranslationLocale = null;
            } else {
              _tmpTranslationLocale = _cursor.getString(_cursorIndexOfTranslationLocale);
            }
            _tmpContentEventParams.setTranslationLocale(_tmpTranslationLocale);
            final String _tmpOtfText;
            if (_cursor.isNull(_cursorIndexOfOtfText)) {
              _tmpOtfText = null;
            } else {
              _tmpOtfText = _cursor.getString(_cursorIndexOfOtfText);
            }
            _tmpContentEventParams.setOtfText(_tmpOtfText);
            // The constructor takes only six values; localId, timestamp and both tracker fields
            // are set afterwards through setters, so they overwrite any defaults the constructor
            // assigns.
            _item = new RecentStickersModel(_tmpStickerId,_tmpLocalPath,_tmpContentEventParams,_tmpStickerCacheKey,_tmpShareTexts,_tmpEnableShareTextInKeyboard);
            final int _tmpLocalId;
            // Reading localId back lets callers pass this entity to the localId-keyed delete.
            _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfImpressionTrackers);
            }
            // A NULL tracker column is passed to the converter as null rather than skipped.
            _item.setImpressionTrackers(__impressionTrackerConverter.stringToImpressionTracker(_tmp_2));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfShareTrackers)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfShareTrackers);
            }
            _item.setShareTrackers(__impressionTrackerConverter.stringToImpressionTracker(_tmp_3));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it on every run, including runs that throw while a
          // row is being mapped.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release waits until the anonymous callable is garbage collected, because the flow may
        // re-run the same statement any number of times until then.
        _statement.release();
      }
    });
  }

  @Override
  public Object count(final Continuation<? super Integer> continuation) {
    // COUNT(*) returns exactly one row, so a table with 3 rows yields 3 and an empty table yields
    // 0, not null.
    final String _sql = "SELECT COUNT(*) FROM RecentStickersModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets a cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The null branches only apply if no row or a NULL value comes back, which COUNT(*) does
          // not produce.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This one-shot query releases its statement right after use, unlike the reusable
          // statement held by the flow.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * The converters here are created directly as fields, so no converter classes have to be
   * supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
