package com.quadarix.bobblesdk.moviegif.room;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.quadarix.bobblesdk.core.room.GeneralConverters;
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentDto;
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
public final class RecentMovieGifDao_Impl implements RecentMovieGifDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MovieGifContentDto> __insertionAdapterOfMovieGifContentDto;

  private final GeneralConverters __generalConverters = new GeneralConverters();

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimestamp;

  public RecentMovieGifDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMovieGifContentDto = new EntityInsertionAdapter<MovieGifContentDto>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `movie-gif-recent-table` (`gifKey`,`packId`,`gifUrl`,`aspectRatio`,`previewUrl`,`size`,`timestamp`,`shareTexts`,`enableShareTextInKeyboard`,`enableWatermark`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MovieGifContentDto entity) {
        if (entity.getGifKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGifKey());
        }
        statement.bindLong(2, entity.getPackId());
        if (entity.getGifUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGifUrl());
        }
        if (entity.getAspectRatio() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAspectRatio());
        }
        if (entity.getPreviewUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPreviewUrl());
        }
        statement.bindLong(6, entity.getSize());
        statement.bindLong(7, entity.getTimestamp());
        final String _tmp = __generalConverters.listOfStringToString(entity.getShareTexts());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        final int _tmp_1 = entity.getEnableShareTextInKeyboard() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        final int _tmp_2 = entity.getEnableWatermark() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
      }
    };
    this.__preparedStmtOfUpdateTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE `movie-gif-recent-table` SET timestamp = ? WHERE gifKey = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final MovieGifContentDto recentMovieGifModel,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMovieGifContentDto.insert(recentMovieGifModel);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateTimestamp(final String id, final long timestamp,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimestamp.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateTimestamp.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<MovieGifContentDto>> $completion) {
    final String _sql = "SELECT * FROM `movie-gif-recent-table` ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MovieGifContentDto>>() {
      @Override
      @NonNull
      public List<MovieGifContentDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGifKey = CursorUtil.getColumnIndexOrThrow(_cursor, "gifKey");
          final int _cursorIndexOfPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "packId");
          final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatio");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfShareTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTexts");
          final int _cursorIndexOfEnableShareTextInKeyboard = CursorUtil.getColumnIndexOrThrow(_cursor, "enableShareTextInKeyboard");
          final int _cursorIndexOfEnableWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "enableWatermark");
          final List<MovieGifContentDto> _result = new ArrayList<MovieGifContentDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MovieGifContentDto _item;
            final String _tmpGifKey;
            if (_cursor.isNull(_cursorIndexOfGifKey)) {
              _tmpGifKey = null;
            } else {
              _tmpGifKey = _cursor.getString(_cursorIndexOfGifKey);
            }
            final int _tmpPackId;
            _tmpPackId = _cursor.getInt(_cursorIndexOfPackId);
            final String _tmpGifUrl;
            if (_cursor.isNull(_cursorIndexOfGifUrl)) {
              _tmpGifUrl = null;
            } else {
              _tmpGifUrl = _cursor.getString(_cursorIndexOfGifUrl);
            }
            final String _tmpAspectRatio;
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null;
            } else {
              _tmpAspectRatio = _cursor.getString(_cursorIndexOfAspectRatio);
            }
            final String _tmpPreviewUrl;
            if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
              _tmpPreviewUrl = null;
            } else {
              _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
            }
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final List<String> _tmpShareTexts;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfShareTexts)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfShareTexts);
            }
            _tmpShareTexts = __generalConverters.stringToListOfString(_tmp);
            final boolean _tmpEnableShareTextInKeyboard;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnableShareTextInKeyboard);
            _tmpEnableShareTextInKeyboard = _tmp_1 != 0;
            final boolean _tmpEnableWatermark;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEnableWatermark);
            _tmpEnableWatermark = _tmp_2 != 0;
            _item = new MovieGifContentDto(_tmpGifKey,_tmpPackId,_tmpGifUrl,_tmpAspectRatio,_tmpPreviewUrl,_tmpSize,_tmpTimestamp,_tmpShareTexts,_tmpEnableShareTextInKeyboard,_tmpEnableWatermark);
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
  public Object count(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM `movie-gif-recent-table`";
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
