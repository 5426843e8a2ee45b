/*
 * Implements BusStopDao on a RoomDatabase. insertBusStop binds the four BusStop fields to a
 * reusable INSERT OR REPLACE statement, deleteAll runs one shared DELETE statement, and
 * loadAllBusStops maps each cursor row back into a new BusStop. Each write runs inside its own
 * transaction, and each call first asserts it is not inside a suspending transaction.
 */
package com.iot.tech.afic.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iot.tech.afic.newmodels.BusStop;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BusStopDao_Impl implements BusStopDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BusStop> __insertionAdapterOfBusStop;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BusStopDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusStop = new EntityInsertionAdapter<BusStop>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert with an existing id overwrite the earlier row instead
        // of failing; the placeholder order must match bind indexes 1 to 4 below.
        return "INSERT OR REPLACE INTO `BusStop` (`id`,`km`,`lat`,`lng`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusStop value) {
        // A null id is bound as SQL NULL rather than passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getKm());
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLng());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BusStop";
        return _query;
      }
    };
  }

  @Override
  public void insertBusStop(final BusStop busStop) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusStop.insert(busStop);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<BusStop> loadAllBusStops() {
    final String _sql = "SELECT * FROM BusStop ORDER BY km";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, and throw if a column is
      // absent from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKm = CursorUtil.getColumnIndexOrThrow(_cursor, "km");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      // The list is presized to the row count; an empty table gives an empty list, never null.
      final List<BusStop> _result = new ArrayList<BusStop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusStop _item;
        _item = new BusStop();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setKm(_cursor.getInt(_cursorIndexOfKm));
        _item.setLat(_cursor.getDouble(_cursorIndexOfLat));
        _item.setLng(_cursor.getDouble(_cursorIndexOfLng));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both happen even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
