/*
 * Room-based implementation of SubscriptionDao over the SubscriptionModel table. The constructor
 * prepares an insertion adapter and shared statements against the given database. The query
 * methods acquire a RoomSQLiteQuery, bind the sku, read the first cursor row, and release both the
 * cursor and the statement in finally. Writes run inside a transaction that commits only if
 * setTransactionSuccessful is reached, so an exception rolls back the whole call.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.model.SubscriptionModel;

import java.util.Collections;
import java.util.List;

public final class SubscriptionDaoImpl implements SubscriptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubscriptionModel> __insertionAdapterOfSubscriptionModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePurchased;

  public SubscriptionDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds the nine placeholders of createQuery in column order. Each nullable string column gets
    // bindNull when its getter returns null, and purchased is stored as 1 or 0.
    this.__insertionAdapterOfSubscriptionModel = new EntityInsertionAdapter<SubscriptionModel>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final SubscriptionModel entity) {
        statement.bindLong(1, entity.id);
        if (entity.getSku() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSku());
        }
        if (entity.getSkuPrice() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSkuPrice());
        }
        if (entity.getSkuPriceCurrencyCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSkuPriceCurrencyCode());
        }
        if (entity.getSkuTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSkuTitle());
        }
        if (entity.getOriginalPrice() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getOriginalPrice());
        }
        statement.bindLong(7, entity.isPurchased() ? 1 : 0);
        if (entity.getSkuFromServer() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSkuFromServer());
        }
        if (entity.getOrderId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getOrderId());
        }
      }

      @Override
      protected String createQuery() {
        // nullif(?, 0) sends NULL in place of an id of 0, so a model still at the default id is
        // written without one. OR REPLACE overwrites any existing row that clashes on a unique
        // key.
        return "INSERT OR REPLACE INTO `SubscriptionModel` (`id`,`sku`,`skuPrice`,`skuPriceCurrencyCode`,`skuTitle`,`originalPrice`,`purchased`,`skuFromServer`,`orderId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM SubscriptionModel";
      }
    };
    this.__preparedStmtOfUpdatePurchased = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE SubscriptionModel SET purchased = ? , orderId = ? WHERE sku = ?";
      }
    };
  }

  /**
   * All models are inserted in one transaction. The returned array holds the row ids in list
   * order, and if any insert throws, none of them is kept.
   */
  @Override
  public Long[] insertAll(final List<SubscriptionModel> subscriptionModels) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      final var _result = __insertionAdapterOfSubscriptionModel.insertAndReturnIdsArrayBox(subscriptionModels);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * EXISTS always yields one row holding 0 or 1. A null id binds NULL, and sku = NULL never
   * matches in SQL, so hasSku(null) is false.
   */
  @Override
  public boolean hasSku(final String id) {
    final var _sql = "SELECT EXISTS(SELECT * FROM SubscriptionModel WHERE sku = ?)";
    final var _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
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

  /**
   * Returns the purchased column of the first matching row. When no row has the sku, the result is
   * also 0, so an unknown sku reads the same as an unpurchased one.
   */
  @Override
  public int getPurchasedState(final String id) {
    final var _sql = "SELECT purchased FROM SubscriptionModel WHERE sku = ?";
    final var _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds purchased as 1 or 0, then orderId and sku, before opening the transaction. Returns the
   * number of rows changed, which is 0 when no row has the sku or sku is null. The outer finally
   * returns the shared statement for reuse even if the update throws.
   */
  @Override
  public int updatePurchased(final boolean purchased, final String orderId, final String sku) {
    this.__db.assertNotSuspendingTransaction();
    final var _stmt = this.__preparedStmtOfUpdatePurchased.acquire();
    final int _argIndex = 1;
    _stmt.bindLong(_argIndex, purchased ? 1 : 0);
    int _tmp = 2;
    if (orderId == null) {
      _stmt.bindNull(_tmp);
    } else {
      _stmt.bindString(_tmp, orderId);
    }
    _tmp = 3;
    if (sku == null) {
      _stmt.bindNull(_tmp);
    } else {
      _stmt.bindString(_tmp, sku);
    }
    try {
      this.__db.beginTransaction();
      try {
        final var _result = _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfUpdatePurchased.release(_stmt);
    }
  }

  /**
   * No type converters are needed, because every column is bound as a long or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
