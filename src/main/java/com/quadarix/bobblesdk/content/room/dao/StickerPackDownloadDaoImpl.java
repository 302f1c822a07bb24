package com.quadarix.bobblesdk.content.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.content.model.db.StickerPackModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for StickerPackModel rows, stored in the StickerPackDownloadModel table that
 * ContentRoomDB_Impl creates. Packs are keyed by ids; the DAO's visited flag and timestamps map
 * to the isVisited, timestamp and timeStampVisited columns of that table.
 */
public final class StickerPackDownloadDaoImpl implements StickerPackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StickerPackModel> __insertionAdapterOfStickerPackModel;

  private final EntityDeletionOrUpdateAdapter<StickerPackModel> __updateAdapterOfStickerPackModel;

  private final EntityDeletionOrUpdateAdapter<StickerPackModel> __updateAdapterOfStickerPackModel_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateContentUpdatedAt;

  private final SharedSQLiteStatement __preparedStmtOfSetContentTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVisited;

  public StickerPackDownloadDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerPackModel = new EntityInsertionAdapter<StickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `StickerPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`requireUserHead`,`allowUserDelete`,`isDeletedByUser`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final StickerPackModel entity) {
        bindPack(statement, entity);
      }
    };
    this.__updateAdapterOfStickerPackModel = new EntityDeletionOrUpdateAdapter<StickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `StickerPackDownloadModel` SET `ids` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`isAutoDownloaded` = ?,`isVisited` = ?,`timeStampVisited` = ?,`timestamp` = ?,`isHeadSupported` = ?,`requireUserHead` = ?,`allowUserDelete` = ?,`isDeletedByUser` = ?,`sku` = ? WHERE `ids` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final StickerPackModel entity) {
        bindPack(statement, entity);
        bindId(statement, 15, entity.getIds());
      }
    };
    this.__updateAdapterOfStickerPackModel_1 = new EntityDeletionOrUpdateAdapter<StickerPackModel>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `StickerPackDownloadModel` SET `ids` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`isAutoDownloaded` = ?,`isVisited` = ?,`timeStampVisited` = ?,`timestamp` = ?,`isHeadSupported` = ?,`requireUserHead` = ?,`allowUserDelete` = ?,`isDeletedByUser` = ?,`sku` = ? WHERE `ids` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final StickerPackModel entity) {
        bindPack(statement, entity);
        bindId(statement, 15, entity.getIds());
      }
    };
    this.__preparedStmtOfUpdateContentUpdatedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE StickerPackDownloadModel SET timestamp = ? WHERE ids = ?";
      }
    };
    this.__preparedStmtOfSetContentTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE StickerPackDownloadModel SET timeStampVisited = ? WHERE ids = ?";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM StickerPackDownloadModel WHERE ids = ?";
      }
    };
    this.__preparedStmtOfUpdateVisited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE StickerPackDownloadModel SET isVisited = ? WHERE ids = ?";
      }
    };
  }

  /**
   * Binds the 14 columns in the order of the INSERT and UPDATE column lists above.
   */
  private static void bindPack(final SupportSQLiteStatement statement, final StickerPackModel entity) {
    bindId(statement, 1, entity.getIds());
    bindText(statement, 2, entity.getIconUri());
    bindText(statement, 3, entity.getName());
    bindText(statement, 4, entity.getDescription());
    bindText(statement, 5, entity.getBannerUrl());
    statement.bindLong(6, entity.isAutoDownloaded() ? 1 : 0);
    statement.bindLong(7, entity.isVisited() ? 1 : 0);
    statement.bindLong(8, entity.getTimeStampVisited());
    statement.bindLong(9, entity.getTimestamp());
    statement.bindLong(10, entity.isHeadSupported() ? 1 : 0);
    statement.bindLong(11, entity.getRequireUserHead() ? 1 : 0);
    statement.bindLong(12, entity.getAllowUserDelete() ? 1 : 0);
    statement.bindLong(13, entity.isDeletedByUser() ? 1 : 0);
    bindText(statement, 14, entity.getSku());
  }

  private static void bindId(final SupportSQLiteStatement statement, final int index, final Integer id) {
    if (id == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, id);
    }
  }

  private static void bindText(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public Object insertAll(final List<StickerPackModel> stickerPackModel, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfStickerPackModel.insert(stickerPackModel);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insert(final StickerPackModel stickerPack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickerPackModel.insert(stickerPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final StickerPackModel stickerPack) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStickerPackModel.handle(stickerPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<StickerPackModel> stickerPackModel) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfStickerPackModel_1.handleMultiple(stickerPackModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(final List<StickerPackModel> stickerPacks) {
    // The interface's default body runs inside one transaction, as its @Transaction asks.
    __db.beginTransaction();
    try {
      StickerPackDao.super.replaceAll(stickerPacks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object updateContentUpdatedAt(final int id, final long contentUpdatedAt, final Continuation<? super Integer> continuation) {
    return executeUpdate(__preparedStmtOfUpdateContentUpdatedAt, contentUpdatedAt, id, continuation);
  }

  @Override
  public Object deleteById(final int id, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        _stmt.bindLong(1, id);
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
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateVisited(final int id, final boolean isVisited, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisited.acquire();
        _stmt.bindLong(1, isVisited ? 1 : 0);
        _stmt.bindLong(2, id);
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
    }, continuation);
  }

  @Override
  public void setContentTimestamp(final int id, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetContentTimestamp.acquire();
    _stmt.bindLong(1, timestamp);
    _stmt.bindLong(2, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetContentTimestamp.release(_stmt);
    }
  }

  private Object executeUpdate(final SharedSQLiteStatement statement, final long value, final int id, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        final SupportSQLiteStatement _stmt = statement.acquire();
        _stmt.bindLong(1, value);
        _stmt.bindLong(2, id);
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
          statement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getVisiblePacks(final Continuation<? super List<StickerPackModel>> continuation) {
    return queryPacks("SELECT * FROM StickerPackDownloadModel WHERE isDeletedByUser = 0", continuation);
  }

  @Override
  public Object getAllPacks(final Continuation<? super List<StickerPackModel>> continuation) {
    return queryPacks("SELECT * FROM StickerPackDownloadModel", continuation);
  }

  private Object queryPacks(final String _sql, final Continuation<? super List<StickerPackModel>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StickerPackModel>>() {
      @Override
      public List<StickerPackModel> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
          final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
          final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
          final int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
          final int _cursorIndexOfRequireUserHead = CursorUtil.getColumnIndexOrThrow(_cursor, "requireUserHead");
          final int _cursorIndexOfAllowUserDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "allowUserDelete");
          final int _cursorIndexOfIsDeletedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final List<StickerPackModel> _result = new ArrayList<StickerPackModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new StickerPackModel(
                _cursor.isNull(_cursorIndexOfIds) ? null : _cursor.getInt(_cursorIndexOfIds),
                _cursor.isNull(_cursorIndexOfIconUri) ? null : _cursor.getString(_cursorIndexOfIconUri),
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
                _cursor.isNull(_cursorIndexOfBannerUrl) ? null : _cursor.getString(_cursorIndexOfBannerUrl),
                _cursor.getInt(_cursorIndexOfIsAutoDownloaded) != 0,
                _cursor.getInt(_cursorIndexOfIsVisited) != 0,
                _cursor.getLong(_cursorIndexOfTimeStampVisited),
                _cursor.getLong(_cursorIndexOfTimestamp),
                _cursor.getInt(_cursorIndexOfIsHeadSupported) != 0,
                _cursor.getInt(_cursorIndexOfRequireUserHead) != 0,
                _cursor.getInt(_cursorIndexOfAllowUserDelete) != 0,
                _cursor.getInt(_cursorIndexOfIsDeletedByUser) != 0,
                _cursor.isNull(_cursorIndexOfSku) ? null : _cursor.getString(_cursorIndexOfSku)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object countPacks(final Continuation<? super Integer> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM StickerPackDownloadModel", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public boolean exists(final int id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT isVisited FROM StickerPackDownloadModel WHERE ids = ?", 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst();
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
