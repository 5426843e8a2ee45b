/*
 * Room database file local_db2 holding the BusStop, Ticket and ColdLedgerEntry tables. The static
 * accessors tickets, busStops and coldLedgerEntries each fetch the shared instance, so callers
 * need no Context. getInstance takes the application context from ContextProvider, which must
 * already be created before the first call.
 */
package com.iot.tech.afic.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.iot.tech.afic.newmodels.BusStop;
import com.iot.tech.afic.newmodels.ColdLedgerEntry;
import com.iot.tech.afic.newmodels.Ticket;
import com.iot.tech.afic.providers.ContextProvider;

@Database(entities = {BusStop.class, Ticket.class, ColdLedgerEntry.class}, version = 11)
public abstract class LocalDb2 extends RoomDatabase {

    private static final String DATABASE_NAME = "local_db2";

    private static LocalDb2 instance;
    private static Context instanceContext;

    // These DAO getters are package-private; code outside this package goes through the static
    // accessors below.
    abstract TicketDao ticketDao();

    abstract BusStopDao busStopDao();

    abstract ColdLedgerEntryDao coldLedgerEntryDao();

    /**
     * One database for the application (opened again only when the application context changes)
     */
    private static synchronized LocalDb2 getInstance() {
        // This context is null until ContextProvider.onCreate has run.
        Context context = ContextProvider.context();
        if (instance == null || instanceContext != context) {
            instance = Room.databaseBuilder(context, LocalDb2.class, DATABASE_NAME).build();
            instanceContext = context;
        }
        return instance;
    }

    public static TicketDao tickets() {
        return getInstance().ticketDao();
    }

    public static BusStopDao busStops() {
        return getInstance().busStopDao();
    }

    public static ColdLedgerEntryDao coldLedgerEntries() {
        return getInstance().coldLedgerEntryDao();
    }
}
