/*
 * Provides the Room database for saved presets: one PresetData table with non-null name and bands
 * text columns and an autoincrementing integer id. createOpenHelper hands a version-1 schema
 * delegate to the SQLite open helper, which then creates, validates and opens the table through
 * that delegate. onOpen gives the database to Room and starts invalidation tracking on PresetData.
 * The DAO is built lazily, at most once, with double-checked locking on a volatile field.
 */
package app.data.db.presets;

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

import app.data.db.presets.dao.PresetDataDAO;
import app.data.db.presets.dao.PresetDataDAO_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PresetsRoomDatabase_Impl extends PresetsRoomDatabase {
  // Volatile so that a DAO assigned inside the synchronized block is seen fully built by threads
  // taking the unsynchronized fast path.
  private volatile PresetDataDAO _presetDataDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1. The two strings passed after the delegate are the identity values
    // RoomOpenHelper compares with the row kept in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `PresetData` (`name` TEXT NOT NULL, `bands` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the identity value. It must match the first string passed to
        // RoomOpenHelper, or the next open is treated as a schema change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bbf3cc1ede544bc2a1282b66d9ab0515')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only PresetData needs dropping; each registered callback is then told of the destructive
        // migration.
        db.execSQL("DROP TABLE IF EXISTS `PresetData`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker starts and before the callbacks run, so any callback
        // that uses the database finds it already assigned.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape: all three columns are NOT NULL, and primary key position 1 marks id as
        // the only key column, while 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsPresetData = new HashMap<String, TableInfo.Column>(3);
        _columnsPresetData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresetData.put("bands", new TableInfo.Column("bands", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresetData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPresetData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPresetData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPresetData = new TableInfo("PresetData", _columnsPresetData, _foreignKeysPresetData, _indicesPresetData);
        final TableInfo _existingPresetData = TableInfo.read(db, "PresetData");
        // The live table read from the database must equal the expected info exactly. Otherwise
        // the result carries both descriptions, and RoomOpenHelper refuses to open.
        if (!_infoPresetData.equals(_existingPresetData)) {
          return new RoomOpenHelper.ValidationResult(false, "PresetData(app.data.db.presets.entity.PresetData).\n"
                  + " Expected:\n" + _infoPresetData + "\n"
                  + " Found:\n" + _existingPresetData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bbf3cc1ede544bc2a1282b66d9ab0515", "4a015e4430efb02277fca0425fd7f322");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and PresetData is the
    // only table tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PresetData");
  }

  @Override
  public void clearAllTables() {
    // Clearing must not run on the main thread. Rows are deleted inside a transaction, so a
    // failure leaves the table untouched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PresetData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs even if the delete threw, because it sits in finally.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped when the caller still holds an
      // outer transaction after this nested one ends.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Type converters needed by PresetDataDAO_Impl, keyed by the DAO interface.
    _typeConvertersMap.put(PresetDataDAO.class, PresetDataDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations exist, so this set and the list below are both empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PresetDataDAO presetDataDAO() {
    // Fast path taken after the first creation, with no lock needed.
    if (_presetDataDAO != null) {
      return _presetDataDAO;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads racing past the first check still
        // create only one DAO.
        if(_presetDataDAO == null) {
          _presetDataDAO = new PresetDataDAO_Impl(this);
        }
        return _presetDataDAO;
      }
    }
  }
}
