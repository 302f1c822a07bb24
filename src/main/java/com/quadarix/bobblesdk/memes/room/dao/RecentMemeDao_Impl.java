package com.quadarix.bobblesdk.memes.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.room.GeneralConverters;
import com.quadarix.bobblesdk.core.room.ImpressionTrackerConverter;
import com.quadarix.bobblesdk.memes.model.PreviewImageFull;
import com.quadarix.bobblesdk.memes.model.RecentMemeModel;
import com.quadarix.bobblesdk.memes.room.PreviewImageJsonMapper;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentMemeDao_Impl implements RecentMemeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentMemeModel> __insertionAdapterOfRecentMemeModel;

  private final ImpressionTrackerConverter __impressionTrackerConverter = new ImpressionTrackerConverter();

  private final PreviewImageJsonMapper __previewImageJsonMapper = new PreviewImageJsonMapper();

  private final GeneralConverters __generalConverters = new GeneralConverters();

  public RecentMemeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentMemeModel = new EntityInsertionAdapter<RecentMemeModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RecentMemeModel` (`externalMemeId`,`impressionTrackers`,`previewImageFull`,`provider`,`shareTrackers`,`enableShareTextInKeyboard`,`shareTexts`,`timestamp`,`enableWatermark`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RecentMemeModel entity) {
        if (entity.getExternalMemeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getExternalMemeId());
        }
        final String _tmp = __impressionTrackerConverter.impressionTrackerToString(entity.getImpressionTrackers());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = __previewImageJsonMapper.previewImageFullToJson(entity.getPreviewImageFull());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        if (entity.getProvider() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getProvider());
        }
        final String _tmp_2 = __impressionTrackerConverter.impressionTrackerToString(entity.getShareTrackers());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        final int _tmp_3 = entity.getEnableShareTextInKeyboard() ? 1 : 0;
        statement.bindLong(6, _tmp_3);
        final String _tmp_4 = __generalConverters.listOfStringToString(entity.getShareTexts());
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_4);
        }
        statement.bindLong(8, entity.getTimestamp());
        final int _tmp_5 = entity.getEnableWatermark() ? 1 : 0;
        statement.bindLong(9, _tmp_5);
        statement.bindLong(10, entity.getPosition());
      }
    };
  }

  @Override
  public Object insertRecentMeme(final RecentMemeModel recentMemeModel,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecentMemeModel.insert(recentMemeModel);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRecentMemes(final Continuation<? super List<RecentMemeModel>> $completion) {
    final String _sql = "SELECT * FROM RecentMemeModel ORDER BY timeStamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RecentMemeModel>>() {
      @Override
      @NonNull
      public List<RecentMemeModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfExternalMemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalMemeId");
          final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
          final int _cursorIndexOfPreviewImageFull = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageFull");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
          final int _cursorIndexOfShareTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTrackers");
          final int _cursorIndexOfEnableShareTextInKeyboard = CursorUtil.getColumnIndexOrThrow(_cursor, "enableShareTextInKeyboard");
          final int _cursorIndexOfShareTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTexts");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfEnableWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "enableWatermark");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<RecentMemeModel> _result = new ArrayList<RecentMemeModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecentMemeModel _item;
            final String _tmpExternalMemeId;
            if (_cursor.isNull(_cursorIndexOfExternalMemeId)) {
              _tmpExternalMemeId = null;
            } else {
              _tmpExternalMemeId = _cursor.getString(_cursorIndexOfExternalMemeId);
            }
            final List<Tracker> _tmpImpressionTrackers;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfImpressionTrackers);
            }
            _tmpImpressionTrackers = __impressionTrackerConverter.stringToImpressionTracker(_tmp);
            final PreviewImageFull _tmpPreviewImageFull;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPreviewImageFull)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPreviewImageFull);
            }
            _tmpPreviewImageFull = __previewImageJsonMapper.jsonToPreviewImageFull(_tmp_1);
            final String _tmpProvider;
            if (_cursor.isNull(_cursorIndexOfProvider)) {
              _tmpProvider = null;
            } else {
              _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
            }
            final List<Tracker> _tmpShareTrackers;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfShareTrackers)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfShareTrackers);
            }
            _tmpShareTrackers = __impressionTrackerConverter.stringToImpressionTracker(_tmp_2);
            final boolean _tmpEnableShareTextInKeyboard;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEnableShareTextInKeyboard);
            _tmpEnableShareTextInKeyboard = _tmp_3 != 0;
            final List<String> _tmpShareTexts;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfShareTexts)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfShareTexts);
            }
            _tmpShareTexts = __generalConverters.stringToListOfString(_tmp_4);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpEnableWatermark;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfEnableWatermark);
            _tmpEnableWatermark = _tmp_5 != 0;
            _item = new RecentMemeModel(_tmpExternalMemeId,_tmpImpressionTrackers,_tmpPreviewImageFull,_tmpProvider,_tmpShareTrackers,_tmpEnableShareTextInKeyboard,_tmpShareTexts,_tmpTimestamp,_tmpEnableWatermark);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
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

  @Override
  public Object countRecentMemes(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM RecentMemeModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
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
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
