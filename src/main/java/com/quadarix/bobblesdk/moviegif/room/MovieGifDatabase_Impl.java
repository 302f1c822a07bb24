package com.quadarix.bobblesdk.moviegif.room;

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
public final class MovieGifDatabase_Impl extends MovieGifDatabase {
  private volatile RecentMovieGifDao _recentMovieGifDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `movie-gif-recent-table` (`gifKey` TEXT NOT NULL, `packId` INTEGER NOT NULL, `gifUrl` TEXT, `aspectRatio` TEXT, `previewUrl` TEXT, `size` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `shareTexts` TEXT, `enableShareTextInKeyboard` INTEGER NOT NULL, `enableWatermark` INTEGER NOT NULL, PRIMARY KEY(`gifKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c49f056b63fe3963a058140efafd5a49')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `movie-gif-recent-table`");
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
        final HashMap<String, TableInfo.Column> _columnsMovieGifRecentTable = new HashMap<String, TableInfo.Column>(10);
        _columnsMovieGifRecentTable.put("gifKey", new TableInfo.Column("gifKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("packId", new TableInfo.Column("packId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("aspectRatio", new TableInfo.Column("aspectRatio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("shareTexts", new TableInfo.Column("shareTexts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("enableShareTextInKeyboard", new TableInfo.Column("enableShareTextInKeyboard", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovieGifRecentTable.put("enableWatermark", new TableInfo.Column("enableWatermark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMovieGifRecentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMovieGifRecentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMovieGifRecentTable = new TableInfo("movie-gif-recent-table", _columnsMovieGifRecentTable, _foreignKeysMovieGifRecentTable, _indicesMovieGifRecentTable);
        final TableInfo _existingMovieGifRecentTable = TableInfo.read(db, "movie-gif-recent-table");
        if (!_infoMovieGifRecentTable.equals(_existingMovieGifRecentTable)) {
          return new RoomOpenHelper.ValidationResult(false, "movie-gif-recent-table(com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentDto).\n"
                  + " Expected:\n" + _infoMovieGifRecentTable + "\n"
                  + " Found:\n" + _existingMovieGifRecentTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c49f056b63fe3963a058140efafd5a49", "9a16eabb61c42e3a3c93858a2f3a18f4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "movie-gif-recent-table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `movie-gif-recent-table`");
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
    _typeConvertersMap.put(RecentMovieGifDao.class, RecentMovieGifDao_Impl.getRequiredConverters());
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
  public RecentMovieGifDao getRecentMovieGifDao() {
    if (_recentMovieGifDao != null) {
      return _recentMovieGifDao;
    } else {
      synchronized(this) {
        if(_recentMovieGifDao == null) {
          _recentMovieGifDao = new RecentMovieGifDao_Impl(this);
        }
        return _recentMovieGifDao;
      }
    }
  }
}
