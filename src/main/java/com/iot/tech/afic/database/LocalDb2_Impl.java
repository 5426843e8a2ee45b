/*
 * Opens the SQLite store behind LocalDb2 with three tables, BusStop, Ticket and ColdLedgerEntry,
 * and hands out one shared DAO object per table. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops, validates and opens the schema, and builds the helper from the caller's
 * DatabaseConfiguration. The invalidation tracker lists the same three tables so that observers
 * learn of writes. clearAllTables empties all three in one transaction. A change to any table must
 * be repeated in createAllTables, onValidateSchema, the tracker list and clearAllTables.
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
public final class LocalDb2_Impl extends LocalDb2 {
  // Created lazily by ticketDao(). It is volatile so that a thread reading it outside the lock
  // sees a fully built instance.
  private volatile TicketDao _ticketDao;

  private volatile BusStopDao _busStopDao;

  private volatile ColdLedgerEntryDao _coldLedgerEntryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 11 is the version handed to the delegate. The two hash strings after the delegate are the
    // identity and legacy hashes that RoomOpenHelper compares with the one stored in
    // room_master_table when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags here must agree with the TableInfo entries in
        // onValidateSchema, or an existing file fails validation on open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BusStop` (`id` TEXT NOT NULL, `km` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Ticket` (`ticketID` TEXT NOT NULL, `tripID` TEXT, `discountType` TEXT, `payment` TEXT, `customerID` TEXT, `ticketNo` INTEGER NOT NULL, `fare` REAL NOT NULL, `isPaid` INTEGER NOT NULL, `isUsed` INTEGER NOT NULL, `fromKM` INTEGER NOT NULL, `toKM` INTEGER NOT NULL, `dateCreated` INTEGER NOT NULL, `transitID` TEXT, `driverID` TEXT, `conductorID` TEXT, `busNo` TEXT, `busClass` TEXT, `plateNo` TEXT, `route` TEXT, `direction` TEXT, `seriesNo` TEXT, PRIMARY KEY(`ticketID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ColdLedgerEntry` (`transactionID` TEXT NOT NULL, `type` TEXT, `balance` REAL NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`transactionID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Storing the identity hash in row 42 when the file is created lets later opens compare
        // one stored value instead of re-reading every table.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3288302453d0dda47b2337bdb7f7a867')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Dropping happens on a destructive fallback migration. Afterwards the registered
        // callbacks receive onDestructiveMigration so they can react to the lost rows.
        db.execSQL("DROP TABLE IF EXISTS `BusStop`");
        db.execSQL("DROP TABLE IF EXISTS `Ticket`");
        db.execSQL("DROP TABLE IF EXISTS `ColdLedgerEntry`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Runs only when the file is first created, after createAllTables, so callbacks see the
        // fresh empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set and the tracker is initialised before user callbacks run, so any query
        // a callback makes already goes through a tracked database.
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
        // Runs before any migration step is applied to this database.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each TableInfo.Column gives the name, SQL type, not-null flag, primary-key position (1
        // for the key column, 0 otherwise), default value and an origin flag. The map is compared
        // with what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsBusStop = new HashMap<String, TableInfo.Column>(4);
        _columnsBusStop.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBusStop.put("km", new TableInfo.Column("km", "INTEGER", true, 0, null, 1));
        _columnsBusStop.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsBusStop.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusStop = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusStop = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusStop = new TableInfo("BusStop", _columnsBusStop, _foreignKeysBusStop, _indicesBusStop);
        final TableInfo _existingBusStop = TableInfo.read(db, "BusStop");
        // Validation stops at the first table that differs, and the later tables are not checked.
        // The false result carries the expected and found layouts, and RoomOpenHelper turns it
        // into an exception. For example, a file whose Ticket table lacked seriesNo would pass
        // BusStop and then fail here on Ticket.
        if (!_infoBusStop.equals(_existingBusStop)) {
          return new RoomOpenHelper.ValidationResult(false, "BusStop(com.iot.tech.afic.newmodels.BusStop).\n"
                  + " Expected:\n" + _infoBusStop + "\n"
                  + " Found:\n" + _existingBusStop);
        }
        // The capacity of 21 matches the 21 Ticket columns. Every TEXT column except ticketID is
        // nullable, while every INTEGER and REAL column is not null.
        final HashMap<String, TableInfo.Column> _columnsTicket = new HashMap<String, TableInfo.Column>(21);
        _columnsTicket.put("ticketID", new TableInfo.Column("ticketID", "TEXT", true, 1, null, 1));
        _columnsTicket.put("tripID", new TableInfo.Column("tripID", "TEXT", false, 0, null, 1));
        _columnsTicket.put("discountType", new TableInfo.Column("discountType", "TEXT", false, 0, null, 1));
        _columnsTicket.put("payment", new TableInfo.Column("payment", "TEXT", false, 0, null, 1));
        _columnsTicket.put("customerID", new TableInfo.Column("customerID", "TEXT", false, 0, null, 1));
        _columnsTicket.put("ticketNo", new TableInfo.Column("ticketNo", "INTEGER", true, 0, null, 1));
        _columnsTicket.put("fare", new TableInfo.Column("fare", "REAL", true, 0, null, 1));
        _columnsTicket.put("isPaid", new TableInfo.Column("isPaid", "INTEGER", true, 0, null, 1));
        _columnsTicket.put("isUsed", new TableInfo.Column("isUsed", "INTEGER", true, 0, null, 1));
        _columnsTicket.put("fromKM", new TableInfo.Column("fromKM", "INTEGER", true, 0, null, 1));
        _columnsTicket.put("toKM", new TableInfo.Column("toKM", "INTEGER", true, 0, null, 1));
        _columnsTicket.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", true, 0, null, 1));
        _columnsTicket.put("transitID", new TableInfo.Column("transitID", "TEXT", false, 0, null, 1));
        _columnsTicket.put("driverID", new TableInfo.Column("driverID", "TEXT", false, 0, null, 1));
        _columnsTicket.put("conductorID", new TableInfo.Column("conductorID", "TEXT", false, 0, null, 1));
        _columnsTicket.put("busNo", new TableInfo.Column("busNo", "TEXT", false, 0, null, 1));
        _columnsTicket.put("busClass", new TableInfo.Column("busClass", "TEXT", false, 0, null, 1));
        _columnsTicket.put("plateNo", new TableInfo.Column("plateNo", "TEXT", false, 0, null, 1));
        _columnsTicket.put("route", new TableInfo.Column("route", "TEXT", false, 0, null, 1));
        _columnsTicket.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, 1));
        _columnsTicket.put("seriesNo", new TableInfo.Column("seriesNo", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicket = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicket = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicket = new TableInfo("Ticket", _columnsTicket, _foreignKeysTicket, _indicesTicket);
        final TableInfo _existingTicket = TableInfo.read(db, "Ticket");
        if (!_infoTicket.equals(_existingTicket)) {
          return new RoomOpenHelper.ValidationResult(false, "Ticket(com.iot.tech.afic.newmodels.Ticket).\n"
                  + " Expected:\n" + _infoTicket + "\n"
                  + " Found:\n" + _existingTicket);
        }
        final HashMap<String, TableInfo.Column> _columnsColdLedgerEntry = new HashMap<String, TableInfo.Column>(4);
        _columnsColdLedgerEntry.put("transactionID", new TableInfo.Column("transactionID", "TEXT", true, 1, null, 1));
        _columnsColdLedgerEntry.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsColdLedgerEntry.put("balance", new TableInfo.Column("balance", "REAL", true, 0, null, 1));
        _columnsColdLedgerEntry.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysColdLedgerEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesColdLedgerEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoColdLedgerEntry = new TableInfo("ColdLedgerEntry", _columnsColdLedgerEntry, _foreignKeysColdLedgerEntry, _indicesColdLedgerEntry);
        final TableInfo _existingColdLedgerEntry = TableInfo.read(db, "ColdLedgerEntry");
        if (!_infoColdLedgerEntry.equals(_existingColdLedgerEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "ColdLedgerEntry(com.iot.tech.afic.newmodels.ColdLedgerEntry).\n"
                  + " Expected:\n" + _infoColdLedgerEntry + "\n"
                  + " Found:\n" + _existingColdLedgerEntry);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3288302453d0dda47b2337bdb7f7a867", "cc2809f36140b257e6fe37eeb8a36fdb");
    // The factory held in the configuration chooses the concrete SQLite helper. It receives the
    // file name and this callback.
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
    // Only these three tables are observed. The two maps stay empty because no table here has FTS
    // shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BusStop","Ticket","ColdLedgerEntry");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together. If one throws, setTransactionSuccessful is skipped and
      // endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BusStop`");
      _db.execSQL("DELETE FROM `Ticket`");
      _db.execSQL("DELETE FROM `ColdLedgerEntry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint flushes the write-ahead log into the main file before VACUUM. VACUUM
      // is skipped while an enclosing transaction is still open, since SQLite cannot vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  TicketDao ticketDao() {
    // This is double-checked locking: the unlocked read is the fast path, and the second null test
    // under the lock stops two threads from each building a TicketDao_Impl.
    if (_ticketDao != null) {
      return _ticketDao;
    } else {
      synchronized(this) {
        if(_ticketDao == null) {
          _ticketDao = new TicketDao_Impl(this);
        }
        return _ticketDao;
      }
    }
  }

  @Override
  BusStopDao busStopDao() {
    if (_busStopDao != null) {
      return _busStopDao;
    } else {
      synchronized(this) {
        if(_busStopDao == null) {
          _busStopDao = new BusStopDao_Impl(this);
        }
        return _busStopDao;
      }
    }
  }

  @Override
  ColdLedgerEntryDao coldLedgerEntryDao() {
    // Same lazy single-instance pattern, locking on this database object.
    if (_coldLedgerEntryDao != null) {
      return _coldLedgerEntryDao;
    } else {
      synchronized(this) {
        if(_coldLedgerEntryDao == null) {
          _coldLedgerEntryDao = new ColdLedgerEntryDao_Impl(this);
        }
        return _coldLedgerEntryDao;
      }
    }
  }
}
