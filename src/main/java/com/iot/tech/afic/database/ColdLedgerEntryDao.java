package com.iot.tech.afic.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.iot.tech.afic.newmodels.ColdLedgerEntry;

@Dao
public interface ColdLedgerEntryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ColdLedgerEntry coldLedgerEntry);

    // the balance of the newest entry, 0 when there is none
    @Query("SELECT balance FROM ColdLedgerEntry ORDER BY timestamp DESC, rowid DESC LIMIT 1")
    double getBalance();
}
