package com.quadarix.bobblesdk.memes.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.quadarix.bobblesdk.memes.room.dao.RecentMemeDao;
import com.quadarix.bobblesdk.memes.room.dao.RecentMemeDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class BobbleMemeDB_Impl extends BobbleMemeDB {
  private volatile RecentMemeDao _recentMemeDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecentMemeModel` (`externalMemeId` TEXT NOT NULL, `impressionTrackers` TEXT, `previewImageFull` TEXT NOT NULL, `provider` TEXT, `shareTrackers` TEXT, `enableShareTextInKeyboard` INTEGER NOT NULL, `shareTexts` TEXT, `timestamp` INTEGER NOT NULL, `enableWatermark` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`externalMemeId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '348d3fe5ee5c5270e6d05b0819282729')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `RecentMemeModel`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsRecentMemeModel = new HashMap<String, TableInfo.Column>(10);
        _columnsRecentMemeModel.put("externalMemeId", new TableInfo.Column("externalMemeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("previewImageFull", new TableInfo.Column("previewImageFull", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("shareTrackers", new TableInfo.Column("shareTrackers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("enableShareTextInKeyboard", new TableInfo.Column("enableShareTextInKeyboard", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("shareTexts", new TableInfo.Column("shareTexts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("enableWatermark", new TableInfo.Column("enableWatermark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMemeModel.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentMemeModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentMemeModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentMemeModel = new TableInfo("RecentMemeModel", _columnsRecentMemeModel, _foreignKeysRecentMemeModel, _indicesRecentMemeModel);
        final TableInfo _existingRecentMemeModel = TableInfo.read(db, "RecentMemeModel");
        if (!_infoRecentMemeModel.equals(_existingRecentMemeModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentMemeModel(com.quadarix.bobblesdk.memes.model.RecentMemeModel).\n"
                  + " Expected:\n" + _infoRecentMemeModel + "\n"
                  + " Found:\n" + _existingRecentMemeModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "348d3fe5ee5c5270e6d05b0819282729", "88f0427b8ec316430c6f453078c88662");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecentMemeModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RecentMemeModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecentMemeDao.class, RecentMemeDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public RecentMemeDao recentMemeDao() {
    if (_recentMemeDao != null) {
      return _recentMemeDao;
    } else {
      synchronized(this) {
        if(_recentMemeDao == null) {
          _recentMemeDao = new RecentMemeDao_Impl(this);
        }
        return _recentMemeDao;
      }
    }
  }
}
