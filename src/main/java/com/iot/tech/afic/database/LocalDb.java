/*
 * Room database file local_db holding the Customer and Stops tables, reached through getLocalDb,
 * which hands out one shared instance.
 */
package com.iot.tech.afic.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.iot.tech.afic.model.Customer;
import com.iot.tech.afic.model.Stops;

@Database(entities = {Customer.class, Stops.class}, version = 11)
public abstract class LocalDb extends RoomDatabase {

    private static final String DATABASE_NAME = "local_db";

    private static LocalDb instance;
    private static Context instanceContext;

    public abstract CustomerDao customerDao();

    /**
     * One database for the application (opened again only when the application context changes)
     */
    public static synchronized LocalDb getLocalDb(Context context) {
        Context appContext = context.getApplicationContext();
        // The instance is rebuilt when none exists yet or when a different application context
        // arrives. Converting to the application context first keeps an Activity out of the static
        // field, and synchronized stops two threads from building two instances at once.
        if (instance == null || instanceContext != appContext) {
            instance = Room.databaseBuilder(appContext, LocalDb.class, DATABASE_NAME).build();
            instanceContext = appContext;
        }
        return instance;
    }
}
