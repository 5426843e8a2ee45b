/*
 * Room access to the BusStop table: insert or overwrite one stop by its id, read all stops sorted
 * by km ascending, and empty the table.
 */
package com.iot.tech.afic.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.iot.tech.afic.newmodels.BusStop;

import java.util.List;

@Dao
public interface BusStopDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBusStop(BusStop busStop);

    @Query("SELECT * FROM BusStop ORDER BY km")
    List<BusStop> loadAllBusStops();

    @Query("DELETE FROM BusStop")
    void deleteAll();
}
