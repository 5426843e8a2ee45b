/*
 * Room access to the Stops table: insert one stop, which aborts on a duplicate km, and delete
 * every stop.
 */
package com.iot.tech.afic.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.iot.tech.afic.model.Stops;

@Dao
public interface CustomerDao {

    @Insert
    void insertBusStops(Stops stops);

    @Query("DELETE FROM Stops")
    void deleteAllStops();
}
