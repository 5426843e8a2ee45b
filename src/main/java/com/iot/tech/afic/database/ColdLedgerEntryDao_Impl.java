/*
 * Implements ColdLedgerEntryDao. insert writes one entry in its own transaction through an INSERT
 * OR REPLACE statement keyed by transactionID. getBalance reads the balance column of the newest
 * row: the largest timestamp, and among equal timestamps the largest rowid.
 */
package com.iot.tech.afic.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iot.tech.afic.newmodels.ColdLedgerEntry;

@SuppressWarnings("unchecked")
public final class ColdLedgerEntryDao_Impl implements ColdLedgerEntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ColdLedgerEntry> __insertionAdapterOfColdLedgerEntry;

  public ColdLedgerEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColdLedgerEntry = new EntityInsertionAdapter<ColdLedgerEntry>(__db) {
      @Override
      public String createQuery() {
        // Reusing a transactionID replaces that entry, including its balance and timestamp.
        return "INSERT OR REPLACE INTO `ColdLedgerEntry` (`transactionID`,`type`,`balance`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColdLedgerEntry value) {
        if (value.getTransactionID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransactionID());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindDouble(3, value.getBalance());
        // timestamp is stored as a 64-bit integer, which the ORDER BY in getBalance compares
        // numerically.
        stmt.bindLong(4, value.getTimestamp());
      }
    };
  }

  @Override
  public void insert(final ColdLedgerEntry coldLedgerEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfColdLedgerEntry.insert(coldLedgerEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public double getBalance() {
    final String _sql = "SELECT balance FROM ColdLedgerEntry ORDER BY timestamp DESC, rowid DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final double _result;
      // An empty table yields no row, so the balance is 0 rather than an error.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getDouble(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
