/*
 * Maps Ticket objects to and from rows of the SQLite table `Ticket` through Room, covering
 * insert-or-replace, delete by ticketID, full-row update by ticketID, clearing the table, and
 * three reads. The constructor builds one statement holder per write kind, and every write method
 * wraps its holder in a begin/commit/end transaction on the shared RoomDatabase. The reads bind a
 * pooled RoomSQLiteQuery, run it, copy each cursor row into a new Ticket field by field, then
 * close the cursor and release the query. The LiveData read keeps its query alive across reruns
 * and lets the invalidation tracker re-execute it whenever the `Ticket` table changes.
 */
package com.iot.tech.afic.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iot.tech.afic.newmodels.Ticket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TicketDao_Impl implements TicketDao {
  /**
   * Database every operation in this class runs against; the write methods open and end their
   * transactions on it, and the reads take their cursors from it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its binder, reused by both insert methods.
   */
  private final EntityInsertionAdapter<Ticket> __insertionAdapterOfTicket;

  /**
   * Holds the delete-by-ticketID statement; only the ticketID of each passed Ticket is read.
   */
  private final EntityDeletionOrUpdateAdapter<Ticket> __deletionAdapterOfTicket;

  /**
   * Holds the full-row UPDATE statement, whose binder fills all 21 columns plus the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<Ticket> __updateAdapterOfTicket;

  /**
   * Reusable statement for emptying the table; acquired and released around each deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the four statement holders around the given database; no SQL runs here, each query is
   * only run when a DAO method uses its holder.
   */
  public TicketDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicket = new EntityInsertionAdapter<Ticket>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 21 placeholders must stay in the same order as the bind indexes
        // 1 to 21 below, so adding a column means changing both. With OR REPLACE, an existing row
        // that clashes on a unique or primary key is deleted and the new row takes its place
        // instead of the insert failing.
        return "INSERT OR REPLACE INTO `Ticket` (`ticketID`,`tripID`,`discountType`,`payment`,`customerID`,`ticketNo`,`fare`,`isPaid`,`isUsed`,`fromKM`,`toKM`,`dateCreated`,`transitID`,`driverID`,`conductorID`,`busNo`,`busClass`,`plateNo`,`route`,`direction`,`seriesNo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ticket value) {
        if (value.getTicketID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTicketID());
        }
        if (value.getTripID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTripID());
        }
        if (value.getDiscountType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDiscountType());
        }
        if (value.getPayment() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPayment());
        }
        if (value.getCustomerID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCustomerID());
        }
        // ticketNo, fare, fromKM, toKM and dateCreated come from primitive getters, so they are
        // bound directly with no null check.
        stmt.bindLong(6, value.getTicketNo());
        stmt.bindDouble(7, value.getFare());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as an integer: isPaid true binds 1,
        // false binds 0; the readers below turn any non-zero back into true.
        _tmp = value.isPaid() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUsed() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getFromKM());
        stmt.bindLong(11, value.getToKM());
        stmt.bindLong(12, value.getDateCreated());
        if (value.getTransitID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTransitID());
        }
        if (value.getDriverID() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDriverID());
        }
        if (value.getConductorID() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConductorID());
        }
        if (value.getBusNo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBusNo());
        }
        if (value.getBusClass() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBusClass());
        }
        if (value.getPlateNo() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPlateNo());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRoute());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDirection());
        }
        if (value.getSeriesNo() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSeriesNo());
        }
      }
    };
    this.__deletionAdapterOfTicket = new EntityDeletionOrUpdateAdapter<Ticket>(__db) {
      @Override
      public String createQuery() {
        // A Ticket whose ticketID is null binds NULL here, and since `ticketID = NULL` is never
        // true in SQL, such a Ticket deletes no row.
        return "DELETE FROM `Ticket` WHERE `ticketID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ticket value) {
        if (value.getTicketID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTicketID());
        }
      }
    };
    this.__updateAdapterOfTicket = new EntityDeletionOrUpdateAdapter<Ticket>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops this statement and raises an exception,
        // which leaves updateTickets without marking its transaction successful. The 22nd
        // placeholder is the WHERE key.
        return "UPDATE OR ABORT `Ticket` SET `ticketID` = ?,`tripID` = ?,`discountType` = ?,`payment` = ?,`customerID` = ?,`ticketNo` = ?,`fare` = ?,`isPaid` = ?,`isUsed` = ?,`fromKM` = ?,`toKM` = ?,`dateCreated` = ?,`transitID` = ?,`driverID` = ?,`conductorID` = ?,`busNo` = ?,`busClass` = ?,`plateNo` = ?,`route` = ?,`direction` = ?,`seriesNo` = ? WHERE `ticketID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ticket value) {
        if (value.getTicketID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTicketID());
        }
        if (value.getTripID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTripID());
        }
        if (value.getDiscountType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDiscountType());
        }
        if (value.getPayment() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPayment());
        }
        if (value.getCustomerID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCustomerID());
        }
        stmt.bindLong(6, value.getTicketNo());
        stmt.bindDouble(7, value.getFare());
        final int _tmp;
        _tmp = value.isPaid() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUsed() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getFromKM());
        stmt.bindLong(11, value.getToKM());
        stmt.bindLong(12, value.getDateCreated());
        if (value.getTransitID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTransitID());
        }
        if (value.getDriverID() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDriverID());
        }
        if (value.getConductorID() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConductorID());
        }
        if (value.getBusNo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBusNo());
        }
        if (value.getBusClass() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBusClass());
        }
        if (value.getPlateNo() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPlateNo());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRoute());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDirection());
        }
        if (value.getSeriesNo() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSeriesNo());
        }
        // Parameter 22 is the row key. Because the same ticketID is also bound to the SET column
        // at index 1, an update rewrites every other column but never moves a row to a new key.
        if (value.getTicketID() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTicketID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM Ticket";
        return _query;
      }
    };
  }

  @Override
  public void insertTicket(final Ticket... _tickets) {
    // Checks that the call is not made from inside a suspending Room transaction before opening a
    // blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each element of the varargs array in turn; an empty array leaves the table
      // unchanged and still commits an empty transaction.
      __insertionAdapterOfTicket.insert(_tickets);
      // Marks the transaction for commit only after every insert has returned; if one throws, this
      // line is skipped and endTransaction rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing or rolling back according to whether
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insertTickets(final Ticket... _tickets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicket.insert(_tickets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTickets(final Ticket... _tickets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per ticket. A ticket with no matching row changes nothing and raises
      // no error.
      __deletionAdapterOfTicket.handleMultiple(_tickets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateTickets(final Ticket... _tickets) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per ticket and sums the changed-row counts.
      _total += __updateAdapterOfTicket.handleMultiple(_tickets);
      __db.setTransactionSuccessful();
      // The return sits inside try, but finally still runs endTransaction before the caller gets
      // the count, so the changes are committed first.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after it ends, so the shared
    // statement is handed back whether or not the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the table-wide DELETE; the count of removed rows it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Ticket loadTicket(String id) {
    final String _sql = "SELECT * FROM Ticket WHERE ticketID = ?";
    // Takes a pooled query sized for one argument; it must be released, which the finally block
    // below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, which no row can equal, so the lookup returns null instead
    // of throwing.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before any row is read; a column missing from
      // the result makes getColumnIndexOrThrow throw, so the row copies below need the table to
      // keep these names.
      final int _cursorIndexOfTicketID = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketID");
      final int _cursorIndexOfTripID = CursorUtil.getColumnIndexOrThrow(_cursor, "tripID");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discountType");
      final int _cursorIndexOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "payment");
      final int _cursorIndexOfCustomerID = CursorUtil.getColumnIndexOrThrow(_cursor, "customerID");
      final int _cursorIndexOfTicketNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketNo");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfIsUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsed");
      final int _cursorIndexOfFromKM = CursorUtil.getColumnIndexOrThrow(_cursor, "fromKM");
      final int _cursorIndexOfToKM = CursorUtil.getColumnIndexOrThrow(_cursor, "toKM");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
      final int _cursorIndexOfTransitID = CursorUtil.getColumnIndexOrThrow(_cursor, "transitID");
      final int _cursorIndexOfDriverID = CursorUtil.getColumnIndexOrThrow(_cursor, "driverID");
      final int _cursorIndexOfConductorID = CursorUtil.getColumnIndexOrThrow(_cursor, "conductorID");
      final int _cursorIndexOfBusNo = CursorUtil.getColumnIndexOrThrow(_cursor, "busNo");
      final int _cursorIndexOfBusClass = CursorUtil.getColumnIndexOrThrow(_cursor, "busClass");
      final int _cursorIndexOfPlateNo = CursorUtil.getColumnIndexOrThrow(_cursor, "plateNo");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfSeriesNo = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesNo");
      final Ticket _result;
      // Only the first matching row is copied; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Ticket();
        _result.setTicketID(_cursor.getString(_cursorIndexOfTicketID));
        _result.setTripID(_cursor.getString(_cursorIndexOfTripID));
        _result.setDiscountType(_cursor.getString(_cursorIndexOfDiscountType));
        _result.setPayment(_cursor.getString(_cursorIndexOfPayment));
        _result.setCustomerID(_cursor.getString(_cursorIndexOfCustomerID));
        _result.setTicketNo(_cursor.getInt(_cursorIndexOfTicketNo));
        _result.setFare(_cursor.getDouble(_cursorIndexOfFare));
        final int _tmp;
        // Any non-zero stored value counts as true, mirroring the 1/0 written by the binders.
        _tmp = _cursor.getInt(_cursorIndexOfIsPaid);
        _result.setPaid(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUsed);
        _result.setUsed(_tmp_1 != 0);
        _result.setFromKM(_cursor.getInt(_cursorIndexOfFromKM));
        _result.setToKM(_cursor.getInt(_cursorIndexOfToKM));
        // dateCreated is read as a long to match the bindLong used on write; ticketNo, fromKM and
        // toKM are read with getInt.
        _result.setDateCreated(_cursor.getLong(_cursorIndexOfDateCreated));
        _result.setTransitID(_cursor.getString(_cursorIndexOfTransitID));
        _result.setDriverID(_cursor.getString(_cursorIndexOfDriverID));
        _result.setConductorID(_cursor.getString(_cursorIndexOfConductorID));
        _result.setBusNo(_cursor.getString(_cursorIndexOfBusNo));
        _result.setBusClass(_cursor.getString(_cursorIndexOfBusClass));
        _result.setPlateNo(_cursor.getString(_cursorIndexOfPlateNo));
        _result.setRoute(_cursor.getString(_cursorIndexOfRoute));
        _result.setDirection(_cursor.getString(_cursorIndexOfDirection));
        _result.setSeriesNo(_cursor.getString(_cursorIndexOfSeriesNo));
      } else {
        // No matching row: the caller gets null, not an empty Ticket.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and then returns the query object to its pool, in that order, even when
      // copying a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Ticket> loadAllTickets() {
    // Newest first by the stored dateCreated value: rows with 200 and 100 come back as 200, then
    // 100.
    final String _sql = "SELECT * FROM Ticket ORDER BY dateCreated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTicketID = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketID");
      final int _cursorIndexOfTripID = CursorUtil.getColumnIndexOrThrow(_cursor, "tripID");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discountType");
      final int _cursorIndexOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "payment");
      final int _cursorIndexOfCustomerID = CursorUtil.getColumnIndexOrThrow(_cursor, "customerID");
      final int _cursorIndexOfTicketNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketNo");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfIsUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsed");
      final int _cursorIndexOfFromKM = CursorUtil.getColumnIndexOrThrow(_cursor, "fromKM");
      final int _cursorIndexOfToKM = CursorUtil.getColumnIndexOrThrow(_cursor, "toKM");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
      final int _cursorIndexOfTransitID = CursorUtil.getColumnIndexOrThrow(_cursor, "transitID");
      final int _cursorIndexOfDriverID = CursorUtil.getColumnIndexOrThrow(_cursor, "driverID");
      final int _cursorIndexOfConductorID = CursorUtil.getColumnIndexOrThrow(_cursor, "conductorID");
      final int _cursorIndexOfBusNo = CursorUtil.getColumnIndexOrThrow(_cursor, "busNo");
      final int _cursorIndexOfBusClass = CursorUtil.getColumnIndexOrThrow(_cursor, "busClass");
      final int _cursorIndexOfPlateNo = CursorUtil.getColumnIndexOrThrow(_cursor, "plateNo");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfSeriesNo = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesNo");
      // The list is created with the row count as its capacity, so it does not have to grow while
      // rows are added.
      final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext reaches row one on its first call;
      // an empty table skips the loop.
      while(_cursor.moveToNext()) {
        final Ticket _item;
        _item = new Ticket();
        _item.setTicketID(_cursor.getString(_cursorIndexOfTicketID));
        _item.setTripID(_cursor.getString(_cursorIndexOfTripID));
        _item.setDiscountType(_cursor.getString(_cursorIndexOfDiscountType));
        _item.setPayment(_cursor.getString(_cursorIndexOfPayment));
        _item.setCustomerID(_cursor.getString(_cursorIndexOfCustomerID));
        _item.setTicketNo(_cursor.getInt(_cursorIndexOfTicketNo));
        _item.setFare(_cursor.getDouble(_cursorIndexOfFare));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPaid);
        _item.setPaid(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUsed);
        _item.setUsed(_tmp_1 != 0);
        _item.setFromKM(_cursor.getInt(_cursorIndexOfFromKM));
        _item.setToKM(_cursor.getInt(_cursorIndexOfToKM));
        _item.setDateCreated(_cursor.getLong(_cursorIndexOfDateCreated));
        _item.setTransitID(_cursor.getString(_cursorIndexOfTransitID));
        _item.setDriverID(_cursor.getString(_cursorIndexOfDriverID));
        _item.setConductorID(_cursor.getString(_cursorIndexOfConductorID));
        _item.setBusNo(_cursor.getString(_cursorIndexOfBusNo));
        _item.setBusClass(_cursor.getString(_cursorIndexOfBusClass));
        _item.setPlateNo(_cursor.getString(_cursorIndexOfPlateNo));
        _item.setRoute(_cursor.getString(_cursorIndexOfRoute));
        _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
        _item.setSeriesNo(_cursor.getString(_cursorIndexOfSeriesNo));
        _result.add(_item);
      }
      // An empty table yields an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Ticket>> loadAllTicketsLiveData() {
    final String _sql = "SELECT * FROM Ticket ORDER BY dateCreated DESC";
    // This query object outlives the method because the callable below reruns it on every refresh,
    // so it is not released here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Registers the callable with the invalidation tracker for the `Ticket` table; the false
    // argument means the query is run outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Ticket"}, false, new Callable<List<Ticket>>() {
      @Override
      public List<Ticket> call() throws Exception {
        // Each run opens a new cursor over the shared query; the row copy below matches
        // loadAllTickets, including the dateCreated DESC order.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTicketID = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketID");
          final int _cursorIndexOfTripID = CursorUtil.getColumnIndexOrThrow(_cursor, "tripID");
          final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discountType");
          final int _cursorIndexOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "payment");
          final int _cursorIndexOfCustomerID = CursorUtil.getColumnIndexOrThrow(_cursor, "customerID");
          final int _cursorIndexOfTicketNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketNo");
          final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
          final int _cursorIndexOfIsUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isUsed");
          final int _cursorIndexOfFromKM = CursorUtil.getColumnIndexOrThrow(_cursor, "fromKM");
          final int _cursorIndexOfToKM = CursorUtil.getColumnIndexOrThrow(_cursor, "toKM");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfTransitID = CursorUtil.getColumnIndexOrThrow(_cursor, "transitID");
          final int _cursorIndexOfDriverID = CursorUtil.getColumnIndexOrThrow(_cursor, "driverID");
          final int _cursorIndexOfConductorID = CursorUtil.getColumnIndexOrThrow(_cursor, "conductorID");
          final int _cursorIndexOfBusNo = CursorUtil.getColumnIndexOrThrow(_cursor, "busNo");
          final int _cursorIndexOfBusClass = CursorUtil.getColumnIndexOrThrow(_cursor, "busClass");
          final int _cursorIndexOfPlateNo = CursorUtil.getColumnIndexOrThrow(_cursor, "plateNo");
          final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfSeriesNo = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesNo");
          final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Ticket _item;
            _item = new Ticket();
            _item.setTicketID(_cursor.getString(_cursorIndexOfTicketID));
            _item.setTripID(_cursor.getString(_cursorIndexOfTripID));
            _item.setDiscountType(_cursor.getString(_cursorIndexOfDiscountType));
            _item.setPayment(_cursor.getString(_cursorIndexOfPayment));
            _item.setCustomerID(_cursor.getString(_cursorIndexOfCustomerID));
            _item.setTicketNo(_cursor.getInt(_cursorIndexOfTicketNo));
            _item.setFare(_cursor.getDouble(_cursorIndexOfFare));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPaid);
            _item.setPaid(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsUsed);
            _item.setUsed(_tmp_1 != 0);
            _item.setFromKM(_cursor.getInt(_cursorIndexOfFromKM));
            _item.setToKM(_cursor.getInt(_cursorIndexOfToKM));
            _item.setDateCreated(_cursor.getLong(_cursorIndexOfDateCreated));
            _item.setTransitID(_cursor.getString(_cursorIndexOfTransitID));
            _item.setDriverID(_cursor.getString(_cursorIndexOfDriverID));
            _item.setConductorID(_cursor.getString(_cursorIndexOfConductorID));
            _item.setBusNo(_cursor.getString(_cursorIndexOfBusNo));
            _item.setBusClass(_cursor.getString(_cursorIndexOfBusClass));
            _item.setPlateNo(_cursor.getString(_cursorIndexOfPlateNo));
            _item.setRoute(_cursor.getString(_cursorIndexOfRoute));
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
            _item.setSeriesNo(_cursor.getString(_cursorIndexOfSeriesNo));
            _result.add(_item);
          }
          // Each run returns a new list, so a list handed to observers earlier is never filled in
          // afterwards.
          return _result;
        } finally {
          // Only the cursor is closed here; the query has to stay bound for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
