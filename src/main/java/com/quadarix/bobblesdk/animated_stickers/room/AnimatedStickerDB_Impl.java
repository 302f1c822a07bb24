package com.quadarix.bobblesdk.animated_stickers.room;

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
import com.quadarix.bobblesdk.animated_stickers.room.dao.AnimatedStickerPackDao;
import com.quadarix.bobblesdk.animated_stickers.room.dao.AnimatedStickerPackDao_Impl;
import com.quadarix.bobblesdk.animated_stickers.room.dao.RecentStickerDao;
import com.quadarix.bobblesdk.animated_stickers.room.dao.RecentAnimatedStickerDaoImpl;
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
public final class AnimatedStickerDB_Impl extends AnimatedStickerDB {
  private volatile RecentStickerDao _recentStickerDao;

  private volatile AnimatedStickerPackDao _animatedStickerPackDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecentAnimatedStickerModel` (`contentId` INTEGER NOT NULL, `locale` TEXT, `headId` INTEGER, `textToUse` TEXT, `previewUrl` TEXT, `webpUrl` TEXT, `stickerCacheKey` TEXT, `packId` INTEGER, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `animated_stickers_packs` (`id` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `is_visited` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `isRequireUserHead` INTEGER NOT NULL, `isAllowUserDelete` INTEGER NOT NULL, `isDeletedByUser` INTEGER NOT NULL, `sku` TEXT, `sequence` INTEGER NOT NULL, `server_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '442c5cf78a29a2d3ec70e4eea583f030')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `RecentAnimatedStickerModel`");
        db.execSQL("DROP TABLE IF EXISTS `animated_stickers_packs`");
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
        final HashMap<String, TableInfo.Column> _columnsRecentAnimatedStickerModel = new HashMap<String, TableInfo.Column>(10);
        _columnsRecentAnimatedStickerModel.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("headId", new TableInfo.Column("headId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("textToUse", new TableInfo.Column("textToUse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("webpUrl", new TableInfo.Column("webpUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("stickerCacheKey", new TableInfo.Column("stickerCacheKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("packId", new TableInfo.Column("packId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAnimatedStickerModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentAnimatedStickerModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentAnimatedStickerModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentAnimatedStickerModel = new TableInfo("RecentAnimatedStickerModel", _columnsRecentAnimatedStickerModel, _foreignKeysRecentAnimatedStickerModel, _indicesRecentAnimatedStickerModel);
        final TableInfo _existingRecentAnimatedStickerModel = TableInfo.read(db, "RecentAnimatedStickerModel");
        if (!_infoRecentAnimatedStickerModel.equals(_existingRecentAnimatedStickerModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentAnimatedStickerModel(com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerContent).\n"
                  + " Expected:\n" + _infoRecentAnimatedStickerModel + "\n"
                  + " Found:\n" + _existingRecentAnimatedStickerModel);
        }
        final HashMap<String, TableInfo.Column> _columnsAnimatedStickersPacks = new HashMap<String, TableInfo.Column>(16);
        _columnsAnimatedStickersPacks.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("is_visited", new TableInfo.Column("is_visited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("isRequireUserHead", new TableInfo.Column("isRequireUserHead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("isAllowUserDelete", new TableInfo.Column("isAllowUserDelete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("isDeletedByUser", new TableInfo.Column("isDeletedByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnimatedStickersPacks.put("server_timestamp", new TableInfo.Column("server_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnimatedStickersPacks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnimatedStickersPacks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnimatedStickersPacks = new TableInfo("animated_stickers_packs", _columnsAnimatedStickersPacks, _foreignKeysAnimatedStickersPacks, _indicesAnimatedStickersPacks);
        final TableInfo _existingAnimatedStickersPacks = TableInfo.read(db, "animated_stickers_packs");
        if (!_infoAnimatedStickersPacks.equals(_existingAnimatedStickersPacks)) {
          return new RoomOpenHelper.ValidationResult(false, "animated_stickers_packs(com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel).\n"
                  + " Expected:\n" + _infoAnimatedStickersPacks + "\n"
                  + " Found:\n" + _existingAnimatedStickersPacks);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "442c5cf78a29a2d3ec70e4eea583f030", "275269c34d44a66d30f2d2ed4d6658de");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecentAnimatedStickerModel","animated_stickers_packs");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RecentAnimatedStickerModel`");
      _db.execSQL("DELETE FROM `animated_stickers_packs`");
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
    _typeConvertersMap.put(RecentStickerDao.class, RecentAnimatedStickerDaoImpl.getTypeConverters());
    _typeConvertersMap.put(AnimatedStickerPackDao.class, AnimatedStickerPackDao_Impl.getRequiredConverters());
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
  public RecentStickerDao recentStickerDao() {
    if (_recentStickerDao != null) {
      return _recentStickerDao;
    } else {
      synchronized(this) {
        if(_recentStickerDao == null) {
          _recentStickerDao = new RecentAnimatedStickerDaoImpl(this);
        }
        return _recentStickerDao;
      }
    }
  }

  @Override
  public AnimatedStickerPackDao animatedStickerPackDao() {
    if (_animatedStickerPackDao != null) {
      return _animatedStickerPackDao;
    } else {
      synchronized(this) {
        if(_animatedStickerPackDao == null) {
          _animatedStickerPackDao = new AnimatedStickerPackDao_Impl(this);
        }
        return _animatedStickerPackDao;
      }
    }
  }
}
