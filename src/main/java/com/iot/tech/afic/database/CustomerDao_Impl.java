/*
 * Implements CustomerDao on a RoomDatabase. insertBusStops binds one Stops row to a reusable
 * INSERT OR ABORT statement inside a transaction, and deleteAllStops runs a shared DELETE
 * statement inside another transaction.
 */
package com.iot.tech.afic.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iot.tech.afic.model.Stops;

@SuppressWarnings("unchecked")
public final class CustomerDao_Impl implements CustomerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Stops> __insertionAdapterOfStops;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStops;

  public CustomerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStops = new EntityInsertionAdapter<Stops>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting a km that already exists raises a constraint error, the
        // transaction is never marked successful and nothing is written; reloading stops after
        // deleteAllStops avoids that error.
        return "INSERT OR ABORT INTO `Stops` (`km`,`landmark`,`lat`,`lng`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Stops value) {
        // Bind indexes follow the column order km, landmark, lat, lng in the statement above.
        stmt.bindLong(1, value.getKm());
        if (value.getLandmark() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLandmark());
        }
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLng());
      }
    };
    this.__preparedStmtOfDeleteAllStops = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Stops";
        return _query;
      }
    };
  }

  @Override
  public void insertBusStops(final Stops stops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStops.insert(stops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllStops() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in finally after the transaction ends, so it is back for reuse
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStops.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStops.release(_stmt);
    }
  }
}
