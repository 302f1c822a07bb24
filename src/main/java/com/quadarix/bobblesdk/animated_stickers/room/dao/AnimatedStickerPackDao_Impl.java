package com.quadarix.bobblesdk.animated_stickers.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel;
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
public final class AnimatedStickerPackDao_Impl implements AnimatedStickerPackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnimatedStickerPackModel> __insertionAdapterOfAnimatedStickerPackModel;

  private final EntityInsertionAdapter<AnimatedStickerPackModel> __insertionAdapterOfAnimatedStickerPackModel_1;

  private final EntityDeletionOrUpdateAdapter<AnimatedStickerPackModel> __updateAdapterOfAnimatedStickerPackModel;

  private final SharedSQLiteStatement __preparedStmtOfDeletePack;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUnvisitedPacks;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVisited;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePackTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfUpdateContentTimestamp;

  public AnimatedStickerPackDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnimatedStickerPackModel = new EntityInsertionAdapter<AnimatedStickerPackModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `animated_stickers_packs` (`id`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`is_visited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`isRequireUserHead`,`isAllowUserDelete`,`isDeletedByUser`,`sku`,`sequence`,`server_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AnimatedStickerPackModel entity) {
        if (entity.getIds() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getIds());
        }
        if (entity.getIconUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIconUri());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        if (entity.getBannerUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBannerUrl());
        }
        final int _tmp = entity.isAutoDownloaded() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isVisited() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getTimeStampVisited());
        statement.bindLong(9, entity.getTimestamp());
        final int _tmp_2 = entity.isHeadSupported() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        final int _tmp_3 = entity.isRequireUserHead() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final int _tmp_4 = entity.isAllowUserDelete() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5 = entity.isDeletedByUser() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        if (entity.getSku() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSku());
        }
        statement.bindLong(15, entity.getSequence());
        statement.bindLong(16, entity.getServerTimestamp());
      }
    };
    this.__insertionAdapterOfAnimatedStickerPackModel_1 = new EntityInsertionAdapter<AnimatedStickerPackModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `animated_stickers_packs` (`id`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`is_visited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`isRequireUserHead`,`isAllowUserDelete`,`isDeletedByUser`,`sku`,`sequence`,`server_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AnimatedStickerPackModel entity) {
        if (entity.getIds() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getIds());
        }
        if (entity.getIconUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIconUri());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        if (entity.getBannerUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBannerUrl());
        }
        final int _tmp = entity.isAutoDownloaded() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isVisited() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getTimeStampVisited());
        statement.bindLong(9, entity.getTimestamp());
        final int _tmp_2 = entity.isHeadSupported() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        final int _tmp_3 = entity.isRequireUserHead() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final int _tmp_4 = entity.isAllowUserDelete() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5 = entity.isDeletedByUser() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        if (entity.getSku() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSku());
        }
        statement.bindLong(15, entity.getSequence());
        statement.bindLong(16, entity.getServerTimestamp());
      }
    };
    this.__updateAdapterOfAnimatedStickerPackModel = new EntityDeletionOrUpdateAdapter<AnimatedStickerPackModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `animated_stickers_packs` SET `id` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`isAutoDownloaded` = ?,`is_visited` = ?,`timeStampVisited` = ?,`timestamp` = ?,`isHeadSupported` = ?,`isRequireUserHead` = ?,`isAllowUserDelete` = ?,`isDeletedByUser` = ?,`sku` = ?,`sequence` = ?,`server_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AnimatedStickerPackModel entity) {
        if (entity.getIds() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getIds());
        }
        if (entity.getIconUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIconUri());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        if (entity.getBannerUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBannerUrl());
        }
        final int _tmp = entity.isAutoDownloaded() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isVisited() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getTimeStampVisited());
        statement.bindLong(9, entity.getTimestamp());
        final int _tmp_2 = entity.isHeadSupported() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        final int _tmp_3 = entity.isRequireUserHead() ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final int _tmp_4 = entity.isAllowUserDelete() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5 = entity.isDeletedByUser() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        if (entity.getSku() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSku());
        }
        statement.bindLong(15, entity.getSequence());
        statement.bindLong(16, entity.getServerTimestamp());
        if (entity.getIds() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getIds());
        }
      }
    };
    this.__preparedStmtOfDeletePack = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM animated_stickers_packs WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnvisitedPacks = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM animated_stickers_packs WHERE is_visited = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVisited = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE animated_stickers_packs SET is_visited = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePackTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE animated_stickers_packs SET server_timestamp = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateContentTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE animated_stickers_packs SET timestamp = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPack(final AnimatedStickerPackModel animatedStickerPackModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnimatedStickerPackModel.insert(animatedStickerPackModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertAll(final List<AnimatedStickerPackModel> animatedStickerPackModel,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAnimatedStickerPackModel_1.insert(animatedStickerPackModel);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void insertPacksSync(final List<AnimatedStickerPackModel> animatedStickerPackModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnimatedStickerPackModel_1.insert(animatedStickerPackModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePack(final AnimatedStickerPackModel animatedStickerPackModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAnimatedStickerPackModel.handle(animatedStickerPackModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<AnimatedStickerPackModel> animatedStickerPackModel) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfAnimatedStickerPackModel.handleMultiple(animatedStickerPackModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deletePack(final int id, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePack.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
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
          __preparedStmtOfDeletePack.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteUnvisitedPacks(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnvisitedPacks.acquire();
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
          __preparedStmtOfDeleteUnvisitedPacks.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateVisited(final int id, final boolean isVisited,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisited.acquire();
        int _argIndex = 1;
        final int _tmp = isVisited ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateVisited.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updatePackTimestamp(final int id, final long contentUpdatedAt,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePackTimestamp.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contentUpdatedAt);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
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
          __preparedStmtOfUpdatePackTimestamp.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public void updateContentTimestamp(final int id, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContentTimestamp.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateContentTimestamp.release(_stmt);
    }
  }

  @Override
  public Object getAllPacks(
      final Continuation<? super List<AnimatedStickerPackModel>> $completion) {
    final String _sql = "SELECT * FROM animated_stickers_packs ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AnimatedStickerPackModel>>() {
      @Override
      @NonNull
      public List<AnimatedStickerPackModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
          final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
          final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visited");
          final int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
          final int _cursorIndexOfIsRequireUserHead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequireUserHead");
          final int _cursorIndexOfIsAllowUserDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowUserDelete");
          final int _cursorIndexOfIsDeletedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfServerTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_timestamp");
          final List<AnimatedStickerPackModel> _result = new ArrayList<AnimatedStickerPackModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AnimatedStickerPackModel _item;
            final Integer _tmpIds;
            if (_cursor.isNull(_cursorIndexOfIds)) {
              _tmpIds = null;
            } else {
              _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            }
            final String _tmpIconUri;
            if (_cursor.isNull(_cursorIndexOfIconUri)) {
              _tmpIconUri = null;
            } else {
              _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpBannerUrl;
            if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
              _tmpBannerUrl = null;
            } else {
              _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
            }
            final boolean _tmpIsAutoDownloaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
            _tmpIsAutoDownloaded = _tmp != 0;
            final boolean _tmpIsVisited;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
            _tmpIsVisited = _tmp_1 != 0;
            final long _tmpTimeStampVisited;
            _tmpTimeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsHeadSupported;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
            _tmpIsHeadSupported = _tmp_2 != 0;
            final boolean _tmpIsRequireUserHead;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRequireUserHead);
            _tmpIsRequireUserHead = _tmp_3 != 0;
            final boolean _tmpIsAllowUserDelete;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsAllowUserDelete);
            _tmpIsAllowUserDelete = _tmp_4 != 0;
            final boolean _tmpIsDeletedByUser;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeletedByUser);
            _tmpIsDeletedByUser = _tmp_5 != 0;
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            _item = new AnimatedStickerPackModel(_tmpIds,_tmpIconUri,_tmpName,_tmpDescription,_tmpBannerUrl,_tmpIsAutoDownloaded,_tmpIsVisited,_tmpTimeStampVisited,_tmpTimestamp,_tmpIsHeadSupported,_tmpIsRequireUserHead,_tmpIsAllowUserDelete,_tmpIsDeletedByUser,_tmpSku);
            final int _tmpSequence;
            _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
            _item.setSequence(_tmpSequence);
            final long _tmpServerTimestamp;
            _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
            _item.setServerTimestamp(_tmpServerTimestamp);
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
  public Object getAllPacksOrdered(
      final Continuation<? super List<AnimatedStickerPackModel>> $completion) {
    final String _sql = "SELECT * FROM animated_stickers_packs ORDER BY sequence ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AnimatedStickerPackModel>>() {
      @Override
      @NonNull
      public List<AnimatedStickerPackModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
          final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
          final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visited");
          final int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
          final int _cursorIndexOfIsRequireUserHead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequireUserHead");
          final int _cursorIndexOfIsAllowUserDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowUserDelete");
          final int _cursorIndexOfIsDeletedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfServerTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_timestamp");
          final List<AnimatedStickerPackModel> _result = new ArrayList<AnimatedStickerPackModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AnimatedStickerPackModel _item;
            final Integer _tmpIds;
            if (_cursor.isNull(_cursorIndexOfIds)) {
              _tmpIds = null;
            } else {
              _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            }
            final String _tmpIconUri;
            if (_cursor.isNull(_cursorIndexOfIconUri)) {
              _tmpIconUri = null;
            } else {
              _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpBannerUrl;
            if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
              _tmpBannerUrl = null;
            } else {
              _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
            }
            final boolean _tmpIsAutoDownloaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
            _tmpIsAutoDownloaded = _tmp != 0;
            final boolean _tmpIsVisited;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
            _tmpIsVisited = _tmp_1 != 0;
            final long _tmpTimeStampVisited;
            _tmpTimeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsHeadSupported;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
            _tmpIsHeadSupported = _tmp_2 != 0;
            final boolean _tmpIsRequireUserHead;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRequireUserHead);
            _tmpIsRequireUserHead = _tmp_3 != 0;
            final boolean _tmpIsAllowUserDelete;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsAllowUserDelete);
            _tmpIsAllowUserDelete = _tmp_4 != 0;
            final boolean _tmpIsDeletedByUser;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeletedByUser);
            _tmpIsDeletedByUser = _tmp_5 != 0;
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            _item = new AnimatedStickerPackModel(_tmpIds,_tmpIconUri,_tmpName,_tmpDescription,_tmpBannerUrl,_tmpIsAutoDownloaded,_tmpIsVisited,_tmpTimeStampVisited,_tmpTimestamp,_tmpIsHeadSupported,_tmpIsRequireUserHead,_tmpIsAllowUserDelete,_tmpIsDeletedByUser,_tmpSku);
            final int _tmpSequence;
            _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
            _item.setSequence(_tmpSequence);
            final long _tmpServerTimestamp;
            _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
            _item.setServerTimestamp(_tmpServerTimestamp);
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
  public boolean isPackPresent(final int id) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM animated_stickers_packs WHERE id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
