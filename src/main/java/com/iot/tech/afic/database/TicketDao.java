/*
 * Declares the Room queries on the Ticket table: varargs inserts that replace any row with the
 * same ticketID, a plain and an observable full read, lookup by id, update, delete and a full
 * wipe.
 */
package com.iot.tech.afic.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.iot.tech.afic.newmodels.Ticket;

import java.util.List;

@Dao
public interface TicketDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTickets(Ticket... tickets);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTicket(Ticket... tickets);

    @Query("SELECT * FROM Ticket")
    List<Ticket> loadAllTickets();

    @Query("SELECT * FROM Ticket")
    LiveData<List<Ticket>> loadAllTicketsLiveData();

    @Delete
    void deleteTickets(Ticket... tickets);

    @Update
    int updateTickets(Ticket... tickets);

    /**
     * Returns null when no row has that ticketID.
     */
    @Query("SELECT * FROM Ticket WHERE ticketID = :ticketId")
    Ticket loadTicket(String ticketId);

    @Query("DELETE FROM Ticket")
    void deleteAll();
}
