/*
 * Opens the SQLite store behind LocalDb, which holds the Customer and Stops tables at schema
 * version 11, and exposes one lazily built CustomerDao. The open helper's delegate creates, drops,
 * validates and opens both tables, the invalidation tracker watches them, and clearAllTables
 * empties both at once. A change to either table must be repeated in the CREATE statements, the
 * validation maps, the tracker list and the DELETE list.
 */
package com.iot.tech.afic.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalDb_Impl extends LocalDb {
  // Written only under the lock in customerDao(), so all callers share one instance.
  private volatile CustomerDao _customerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Customer is keyed by the text customerId, while Stops is keyed by its integer km, so two
        // stops at the same km collide on the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Customer` (`customerId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `km` INTEGER NOT NULL, `landmark` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`customerId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Stops` (`km` INTEGER NOT NULL, `landmark` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`km`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash argument passed below. On later opens,
        // RoomOpenHelper rejects a stored hash that differs from both given hashes.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '449b96c561fb3a2d275208f6c8b8cab6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Customer`");
        db.execSQL("DROP TABLE IF EXISTS `Stops`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // After both tables are dropped, callbacks are told the data was destroyed, and
            // createAllTables then rebuilds the empty tables.
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The tracker is initialised on this connection before callbacks run, so writes a callback
        // makes are already tracked.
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
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // In Customer only landmark may be null. In Stops, km holds primary-key position 1, and
        // landmark is again the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsCustomer = new HashMap<String, TableInfo.Column>(6);
        _columnsCustomer.put("customerId", new TableInfo.Column("customerId", "TEXT", true, 1, null, 1));
        _columnsCustomer.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsCustomer.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsCustomer.put("km", new TableInfo.Column("km", "INTEGER", true, 0, null, 1));
        _columnsCustomer.put("landmark", new TableInfo.Column("landmark", "TEXT", false, 0, null, 1));
        _columnsCustomer.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomer = new TableInfo("Customer", _columnsCustomer, _foreignKeysCustomer, _indicesCustomer);
        final TableInfo _existingCustomer = TableInfo.read(db, "Customer");
        // A mismatch returns false with both layouts, and Stops is then not examined. For example,
        // a file whose Customer table lacks time fails here.
        if (!_infoCustomer.equals(_existingCustomer)) {
          return new RoomOpenHelper.ValidationResult(false, "Customer(com.iot.tech.afic.model.Customer).\n"
                  + " Expected:\n" + _infoCustomer + "\n"
                  + " Found:\n" + _existingCustomer);
        }
        final HashMap<String, TableInfo.Column> _columnsStops = new HashMap<String, TableInfo.Column>(4);
        _columnsStops.put("km", new TableInfo.Column("km", "INTEGER", true, 1, null, 1));
        _columnsStops.put("landmark", new TableInfo.Column("landmark", "TEXT", false, 0, null, 1));
        _columnsStops.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsStops.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStops = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStops = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStops = new TableInfo("Stops", _columnsStops, _foreignKeysStops, _indicesStops);
        final TableInfo _existingStops = TableInfo.read(db, "Stops");
        if (!_infoStops.equals(_existingStops)) {
          return new RoomOpenHelper.ValidationResult(false, "Stops(com.iot.tech.afic.model.Stops).\n"
                  + " Expected:\n" + _infoStops + "\n"
                  + " Found:\n" + _existingStops);
        }
        // Both tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "449b96c561fb3a2d275208f6c8b8cab6", "a2993e8b6926ee91f1b91b5aa123a437");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to Customer or Stops notify observers. The empty maps mean there are no shadow tables
    // or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Customer","Stops");
  }

  @Override
  public void clearAllTables() {
    // Runs off the main thread only.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Customer`");
      _db.execSQL("DELETE FROM `Stops`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves logged pages into the main file, and VACUUM then shrinks it, but only
      // when no outer transaction remains.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CustomerDao customerDao() {
    // This is the unlocked fast path once the object is built. The check repeated under the lock
    // makes racing callers receive the same CustomerDao_Impl.
    if (_customerDao != null) {
      return _customerDao;
    } else {
      synchronized(this) {
        if(_customerDao == null) {
          _customerDao = new CustomerDao_Impl(this);
        }
        return _customerDao;
      }
    }
  }
}
